/*
 * Carries one job application record decoded by kotlinx.serialization, keeping status and
 * timestamps as unparsed strings.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be absent from input; all others must be present to decode.
 */
@Serializable
data class ApplicationResponseDto(
    val id: String,
    val jobId: String,
    val jobTitle: String,
    val company: String,
    val status: String,
    val applyMethod: String,
    val applyUrl: String? = null,
    val submittedAt: String? = null,
    val failureReason: String? = null,
    val createdAt: String,
)
