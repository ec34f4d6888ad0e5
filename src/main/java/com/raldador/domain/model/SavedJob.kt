/*
 * Holds one saved job with its title, company, optional city, remote flag, optional salary bounds,
 * apply link, optional match score and the instant it was saved.
 */
package com.raldador.domain.model

import kotlinx.datetime.Instant

data class SavedJob(
    val jobId: String,
    val title: String,
    val company: String,
    val locationCity: String?,
    val isRemote: Boolean,
    val minSalaryInr: Long?,
    val maxSalaryInr: Long?,
    val applyUrl: String,
    val matchScore: Double?,
    val savedAt: Instant,
    val companyLogoUrl: String? = null,
)
