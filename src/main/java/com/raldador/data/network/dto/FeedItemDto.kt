/*
 * Describes one job entry in a feed, with location, salary range, skills and a match score, for
 * kotlinx.serialization to decode and encode.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Only jobId, title and company lack defaults, so decoding fails without them; other missing
 * fields take their defaults, such as matchScore 0.0.
 */
@Serializable
data class FeedItemDto(
    val jobId: String,
    val title: String,
    val company: String,
    val locationCity: String? = null,
    val isRemote: Boolean = false,
    val minSalaryInr: Long? = null,
    val maxSalaryInr: Long? = null,
    val employmentType: String? = null,
    val skillsRequired: List<String> = emptyList(),
    val postedAt: String? = null,
    val matchScore: Double = 0.0,
    val whyMatch: String = "",
    val companyLogoUrl: String? = null,
)
