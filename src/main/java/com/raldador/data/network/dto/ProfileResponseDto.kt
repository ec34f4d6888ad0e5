/*
 * Holds a decoded profile payload as one serializable data class whose fields are nullable or
 * defaulted.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Every property except updatedAt has a default, so absent JSON keys decode to null, false, zero
 * or empty lists, while a missing updatedAt fails decoding.
 */
@Serializable
data class ProfileResponseDto(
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
    val parsedSkills: List<String> = emptyList(),
    val completionPct: Int = 0,
    val updatedAt: String,
)
