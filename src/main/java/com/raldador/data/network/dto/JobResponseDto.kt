/*
 * Holds one job posting decoded from network JSON by kotlinx.serialization, with salary bounds,
 * skills, location and an apply link.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * A key missing from the input takes its default here; decoding fails if id, title, company or
 * applyUrl is absent.
 */
@Serializable
data class JobResponseDto(
    val id: String,
    val title: String,
    val company: String,
    val locationCity: String? = null,
    val locationCountry: String? = null,
    val isRemote: Boolean = false,
    val description: String? = null,
    val requirements: List<String> = emptyList(),
    val skillsRequired: List<String> = emptyList(),
    val minSalaryInr: Long? = null,
    val maxSalaryInr: Long? = null,
    val employmentType: String? = null,
    val applyUrl: String,
    val postedAt: String? = null,
    val source: String = "",
    val companyLogoUrl: String? = null
)
