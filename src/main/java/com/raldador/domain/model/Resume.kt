/*
 * Describes an uploaded resume file, its parse state and attached profile.
 */
package com.raldador.domain.model

import kotlinx.datetime.Instant

data class Resume(
    val id: String,
    val originalFilename: String,
    val sizeBytes: Long,
    val uploadedAt: Instant,
    val parsed: Boolean,
    val parseStatus: ResumeParseStatus,
    val parseError: String?,
    val profile: Profile,
)
