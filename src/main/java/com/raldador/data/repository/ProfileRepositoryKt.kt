package com.raldador.data.repository

import com.raldador.data.network.dto.UpdateProfileRequestDto
import com.raldador.domain.model.Profile

/** Editable fields in update request shape. */
internal fun Profile.toUpdateRequest(): UpdateProfileRequestDto =
    UpdateProfileRequestDto(
        fullName = fullName,
        headline = headline,
        currentRole = currentRole,
        yearsExperience = yearsExperience,
        currentLocationCity = currentLocationCity,
        currentLocationCountry = currentLocationCountry,
        preferredLocations = preferredLocations,
        preferredRoles = preferredRoles,
        minSalaryInr = minSalaryInr,
        maxSalaryInr = maxSalaryInr,
        noticePeriodDays = noticePeriodDays,
        openToRemote = openToRemote,
        skills = skills,
    )
