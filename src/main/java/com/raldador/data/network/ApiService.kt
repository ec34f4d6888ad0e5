package com.raldador.data.network

import com.raldador.data.network.dto.ApplicationResponseDto
import com.raldador.data.network.dto.CompletionResponseDto
import com.raldador.data.network.dto.FeedResponseDto
import com.raldador.data.network.dto.JobResponseDto
import com.raldador.data.network.dto.MeResponseDto
import com.raldador.data.network.dto.ProfileResponseDto
import com.raldador.data.network.dto.RequestOtpResponseDto
import com.raldador.data.network.dto.ResumeResponseDto
import com.raldador.data.network.dto.SavedJobResponseDto
import com.raldador.data.network.dto.SwipeRequestDto
import com.raldador.data.network.dto.SwipeResponseDto
import com.raldador.data.network.dto.TokenResponseDto
import com.raldador.data.network.dto.UpdateProfileRequestDto
import com.raldador.domain.model.FeedFilters

/**
 * One method per backend capability.
 */
interface ApiService {
    /**
     * First step of sign-in. verifyOtp then takes the same identifier together with the code that
     * was received.
     */
    suspend fun requestOtp(identifier: String): RequestOtpResponseDto
    suspend fun verifyOtp(identifier: String, code: String): TokenResponseDto
    suspend fun me(): MeResponseDto
    /**
     * The whole file is passed as one in-memory array, so the largest file that can be uploaded is
     * limited by available memory. contentType describes those bytes.
     */
    suspend fun uploadResume(fileName: String, contentType: String, bytes: ByteArray): ResumeResponseDto
    /**
     * Nullable: null stands for no stored resume rather than a failure, so callers must branch on
     * it instead of catching an exception.
     */
    suspend fun latestResume(): ResumeResponseDto?
    suspend fun reparseResume(): ResumeResponseDto
    /** Updates the profile and returns the updated profile envelope. */
    suspend fun updateProfile(request: UpdateProfileRequestDto): ProfileResponseDto
    /** Revokes the given refresh token. */
    suspend fun logout(refreshToken: String)
    /** All of this student's applications. */
    suspend fun applications(): List<ApplicationResponseDto>
    /** Confirm that an application was submitted. */
    suspend fun confirmSubmitted(applicationId: String): ApplicationResponseDto
    /** Withdraw an application. */
    suspend fun withdraw(applicationId: String): ApplicationResponseDto
    /** City suggestions matching `query`. */
    suspend fun citySuggestions(query: String, limit: Int = 10): List<String>
    /** Skill suggestions matching `query`. */
    suspend fun skillSuggestions(query: String, limit: Int = 10): List<String>
    /**
     * The student's ranked feed narrowed by [filters]. The default
     * implementation ignores [filters] and requests the unfiltered feed.
     */
    suspend fun feed(
        limit: Int,
        filters: FeedFilters,
    ): FeedResponseDto = feed(limit)

    /** The student's ranked, unfiltered feed. */
    suspend fun feed(limit: Int = 20): FeedResponseDto

    /** Full content of one opportunity. */
    suspend fun job(id: String): JobResponseDto

    /** The student's saved jobs. */
    suspend fun savedJobs(): List<SavedJobResponseDto>
    /** Remove a saved job. */
    suspend fun unsaveJob(jobId: String)

    /** The profile completion actions. */
    suspend fun completion(): CompletionResponseDto

    /** Record a swipe decision server-side. */
    suspend fun swipe(request: SwipeRequestDto): SwipeResponseDto
}
