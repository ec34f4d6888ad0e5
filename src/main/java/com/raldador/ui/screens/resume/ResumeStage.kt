/*
 * Stages of the resume screen, set and read by ResumeScreenModel.
 */
package com.raldador.ui.screens.resume

enum class ResumeStage { IDLE, UPLOADING, PENDING, PARSING, FAILED, DONE }
