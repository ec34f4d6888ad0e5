/*
 * Holds one row of the application table; nullable fields map to columns that may hold NULL.
 */
package com.raldador.db

data class Application(
    val id: String,
    val jobId: String,
    val jobTitle: String,
    val company: String,
    val status: String,
    val applyMethod: String,
    val applyUrl: String?,
    val submittedAt: String?,
    val failureReason: String?,
    val createdAt: String
)
