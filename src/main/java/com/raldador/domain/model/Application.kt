/*
 * Immutable record of one job application, with its status and apply method; URL, submission time
 * and failure reason may be null.
 */
package com.raldador.domain.model

import kotlinx.datetime.Instant

data class Application(
    val id: String,
    val jobId: String,
    val jobTitle: String,
    val company: String,
    val status: ApplicationStatus,
    val applyMethod: ApplyMethod,
    val applyUrl: String?,
    val submittedAt: Instant?,
    val failureReason: String?,
    val createdAt: Instant,
)
