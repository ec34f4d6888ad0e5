/*
 * Holds a candidate's profile details; every field is nullable or defaults to empty, false or
 * zero, so a partly filled profile is still valid.
 */
package com.raldador.domain.model

/**
 * completionPct is stored as given and is not derived from the other fields here.
 */
data class Profile(
    val fullName: String? = null,
    val headline: String? = null,
    val currentRole: String? = null,
    val yearsExperience: Double? = null,
    val currentLocationCity: String? = null,
    val currentLocationCountry: String? = null,
    val preferredLocations: List<String> = emptyList(),
    val preferredRoles: List<String> = emptyList(),
    val minSalaryInr: Long? = null,
    val maxSalaryInr: Long? = null,
    val noticePeriodDays: Int? = null,
    val openToRemote: Boolean = false,
    val skills: List<String> = emptyList(),
    val completionPct: Int = 0,
)
