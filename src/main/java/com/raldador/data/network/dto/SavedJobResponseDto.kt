/*
 * Holds one saved job decoded from JSON, where location, salary range, match score and logo may be
 * absent.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the JSON, but a missing jobId, title, company, applyUrl
 * or savedAt makes decoding fail.
 */
@Serializable
data class SavedJobResponseDto(
    val jobId: String,
    val title: String,
    val company: String,
    val locationCity: String? = null,
    val isRemote: Boolean = false,
    val minSalaryInr: Long? = null,
    val maxSalaryInr: Long? = null,
    val applyUrl: String,
    val matchScore: Double? = null,
    val savedAt: String,
    val companyLogoUrl: String? = null,
)
