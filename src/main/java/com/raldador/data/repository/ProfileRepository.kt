package com.raldador.data.repository

import com.raldador.data.network.ApiService
import com.raldador.data.network.dto.UpdateProfileRequestDto
import com.raldador.data.network.dto.toDomain
import com.raldador.domain.model.Profile
import com.raldador.domain.model.ProfileCompletion
import com.raldador.domain.model.Resume
import com.raldador.domain.model.User
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Profile, resume and catalogue operations.
 */
class ProfileRepository(private val api: ApiService) {

    suspend fun me(): User = api.me().toDomain()

    suspend fun completion(): ProfileCompletion = api.completion().toDomain()

    /**
     * Upload a resume. The caller passes raw bytes.
     */
    suspend fun uploadResume(
        fileName: String,
        contentType: String,
        bytes: ByteArray,
    ): Resume = api.uploadResume(fileName, contentType, bytes).toDomain()

    /** Latest resume with its current parse status. */
    suspend fun latestResume(): Resume = api.latestResume()!!.toDomain()

    suspend fun reparseResume(): Resume = api.reparseResume().toDomain()

    /** City autocomplete. */
    suspend fun citySuggestions(query: String): List<String> =
        api.citySuggestions(query.trim())

    /** Skill autocomplete. */
    suspend fun skillSuggestions(query: String): List<String> =
        api.skillSuggestions(query.trim())

    /**
     * Profile update. Always sends the full set of editable fields; the
     * server-returned profile is the result.
     */
    suspend fun updateProfile(profile: Profile): Profile =
        api.updateProfile(profile.toUpdateRequest()).toDomain()

    /**
     * Poll resume parse status until it reaches a terminal state. Emits each
     * observed resume; collection ends after the first terminal status.
     */
    fun awaitParsing(
        initial: Resume,
        intervalMs: Long = 2_000,
    ): Flow<Resume> = flow {
        var current = initial
        // The initial resume is emitted before any request. If its status is already terminal, the
        // flow ends without calling the server.
        emit(current)
        while (!current.parseStatus.terminal) {
            // Waiting comes before each fetch, so the first poll happens intervalMs after the
            // initial emit.
            delay(intervalMs)
            // There is no attempt cap. Polling stops only on a terminal status, on cancellation,
            // or when latestResume() throws, which ends the flow.
            current = latestResume()
            emit(current)
        }
    }
}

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
