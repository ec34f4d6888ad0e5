/*
 * One job in the feed with its match score and explanation; location, salary range in INR,
 * employment type, posting time and logo URL may be null.
 */
package com.raldador.domain.model

import kotlinx.datetime.Instant

data class FeedJob(
    val jobId: String,
    val title: String,
    val company: String,
    val locationCity: String?,
    val isRemote: Boolean,
    val minSalaryInr: Long?,
    val maxSalaryInr: Long?,
    val employmentType: String?,
    val skillsRequired: List<String>,
    val postedAt: Instant?,
    val matchScore: Double,
    val whyMatch: String,
    val companyLogoUrl: String? = null,
)
