/*
 * Holds the profile fields a client may send in an update request, serialized with
 * kotlinx.serialization; every field is nullable and defaults to null.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Under default Json settings, fields left at their null default are not encoded, so an update
 * carries only the fields that were set.
 */
@Serializable
data class UpdateProfileRequestDto(
    val fullName: String? = null,
    val headline: String? = null,
    val currentRole: String? = null,
    val yearsExperience: Double? = null,
    val currentLocationCity: String? = null,
    val currentLocationCountry: String? = null,
    val preferredLocations: List<String>? = null,
    val preferredRoles: List<String>? = null,
    val minSalaryInr: Long? = null,
    val maxSalaryInr: Long? = null,
    val noticePeriodDays: Int? = null,
    val openToRemote: Boolean? = null,
    val skills: List<String>? = null,
)
