/*
 * Describes a single job posting, with its salary range stored in rupees.
 */
package com.raldador.domain.model

import kotlinx.datetime.Instant

/**
 * Location, description, salary bounds, employment type and posting time may each be null, while
 * the apply URL and source are required.
 */
data class Job(
    val id: String,
    val title: String,
    val company: String,
    val locationCity: String?,
    val locationCountry: String?,
    val isRemote: Boolean,
    val description: String?,
    val requirements: List<String>,
    val skillsRequired: List<String>,
    val minSalaryInr: Long?,
    val maxSalaryInr: Long?,
    val employmentType: String?,
    val applyUrl: String,
    val postedAt: Instant?,
    val source: String,
    val companyLogoUrl: String? = null,
)
