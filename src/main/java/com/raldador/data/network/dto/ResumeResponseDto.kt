/*
 * Carries an uploaded resume's file metadata, parsing outcome and nested profile in a serializable
 * form.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * If parseStatus is absent, it follows parsed: true gives PARSED, false gives PENDING.
 */
@Serializable
data class ResumeResponseDto(
    val id: String,
    val originalFilename: String,
    val contentType: String,
    val sizeBytes: Long,
    val uploadedAt: String,
    val parsed: Boolean,
    val parseStatus: String = if (parsed) "PARSED" else "PENDING",
    val parseError: String? = null,
    val profile: ProfileResponseDto,
)
