/*
 * Maps each ApiService call onto one Ktor request under the V1 prefix, then decodes the reply body
 * into the matching DTO with body(). JSON bodies, multipart uploads and query parameters are all
 * built here. The base URL, tokens, retries and error handling come from the injected client, so a
 * failed status reaches callers only in whatever form that client throws it. The class holds no
 * state beyond the client, and its methods can be called in any order.
 */
package com.raldador.data.network

import com.raldador.data.network.dto.ApplicationResponseDto
import com.raldador.data.network.dto.CompletionResponseDto
import com.raldador.data.network.dto.FeedResponseDto
import com.raldador.data.network.dto.JobResponseDto
import com.raldador.data.network.dto.LogoutRequestDto
import com.raldador.data.network.dto.MeResponseDto
import com.raldador.data.network.dto.ProfileResponseDto
import com.raldador.data.network.dto.RequestOtpRequestDto
import com.raldador.data.network.dto.RequestOtpResponseDto
import com.raldador.data.network.dto.ResumeResponseDto
import com.raldador.data.network.dto.SavedJobResponseDto
import com.raldador.data.network.dto.SwipeRequestDto
import com.raldador.data.network.dto.SwipeResponseDto
import com.raldador.data.network.dto.TokenResponseDto
import com.raldador.data.network.dto.UpdateProfileRequestDto
import com.raldador.data.network.dto.VerifyOtpRequestDto
import com.raldador.domain.model.FeedFilters
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * The auth filter in HttpClientFactory matches "$V1/auth/" and must follow this prefix.
 */
private const val V1 = "/api/v1"

/**
 * Ktor implementation of [ApiService].
 */
class KtorApiService(
    private val client: HttpClient,
) : ApiService {

    // ----- Auth -----

    override suspend fun requestOtp(identifier: String): RequestOtpResponseDto =
        client.post("$V1/auth/request-otp") {
            // Marking the body as JSON lets the client's content negotiation choose its JSON
            // serializer for the DTO in setBody.
            contentType(ContentType.Application.Json)
            setBody(RequestOtpRequestDto(identifier))
        }.body()

    /**
     * The token pair comes back only as a DTO; nothing in this method stores it.
     */
    override suspend fun verifyOtp(identifier: String, code: String): TokenResponseDto =
        client.post("$V1/auth/verify-otp") {
            contentType(ContentType.Application.Json)
            setBody(VerifyOtpRequestDto(identifier = identifier, code = code))
        }.body()

    /**
     * The reply body is never read, so logout succeeds on any status the client does not throw on.
     */
    override suspend fun logout(refreshToken: String) {
        client.post("$V1/auth/logout") {
            contentType(ContentType.Application.Json)
            setBody(LogoutRequestDto(refreshToken))
        }
    }

    // ----- Me / profile -----

    override suspend fun me(): MeResponseDto =
        client.get("$V1/me").body()

    /**
     * PATCH sends the caller's DTO as given; which fields reach the wire depends on the client's
     * JSON settings.
     */
    override suspend fun updateProfile(request: UpdateProfileRequestDto): ProfileResponseDto =
        client.patch("$V1/me/profile") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    override suspend fun completion(): CompletionResponseDto =
        client.get("$V1/me/profile/completion").body()

    /**
     * Sends a single multipart part named file. The request's multipart Content-Type, with its
     * boundary, comes from MultiPartFormDataContent rather than being set by hand.
     */
    override suspend fun uploadResume(
        fileName: String,
        contentType: String,
        bytes: ByteArray,
    ): ResumeResponseDto =
        client.post("$V1/resume") {
            setBody(
                MultiPartFormDataContent(
                    formData {
                        append(
                            key = "file",
                            value = bytes,
                            headers = Headers.build {
                                // Here contentType is the String parameter, not Ktor's extension,
                                // so the part's media type is whatever the caller passes.
                                append(HttpHeaders.ContentType, contentType)
                                // The file name is carried only in this part header, placed inside
                                // quotes as given.
                                append(
                                    HttpHeaders.ContentDisposition,
                                    """filename="$fileName"""",
                                )
                            },
                        )
                    },
                )
            )
        }.body()

    override suspend fun latestResume(): ResumeResponseDto =
        client.get("$V1/resume").body()

    override suspend fun reparseResume(): ResumeResponseDto =
        client.post("$V1/resume/reparse") {
            // Every reparse call asks the server to force a new parse; there is no way to send it
            // without force=true.
            url { parameters.append("force", "true") }
        }.body()

    override suspend fun citySuggestions(query: String, limit: Int): List<String> =
        client.get("$V1/suggestions/cities") {
            url {
                parameters.append("q", query)
                // The limit is clamped to 1..20: 0 becomes 1, 50 becomes 20, and 7 stays 7. The
                // query is sent unchanged, even when it is empty.
                parameters.append("limit", limit.coerceIn(1, 20).toString())
            }
        }.body()

    override suspend fun skillSuggestions(query: String, limit: Int): List<String> =
        client.get("$V1/suggestions/skills") {
            url {
                parameters.append("q", query)
                parameters.append("limit", limit.coerceIn(1, 20).toString())
            }
        }.body()

    // ----- Feed / jobs -----

    override suspend fun feed(limit: Int): FeedResponseDto =
        client.get("$V1/feed") {
            // Unlike the suggestion calls, the feed limit is sent without clamping.
            url { parameters.append("limit", limit.toString()) }
        }.body()

    override suspend fun feed(limit: Int, filters: FeedFilters): FeedResponseDto =
        client.get("$V1/feed") {
            url {
                parameters.append("limit", limit.toString())
                // remote is added only when true, so a false value and no filter look the same to
                // the server.
                if (filters.remote) parameters.append("remote", "true")
                // A null minimum salary leaves the parameter out entirely.
                filters.minSalaryInr?.let { parameters.append("minSalaryInr", it.toString()) }
                // Each list entry becomes its own repeated parameter: Pune and Delhi give
                // locations=Pune&locations=Delhi, and an empty list adds nothing.
                filters.locations.forEach { parameters.append("locations", it) }
                filters.roles.forEach { parameters.append("roles", it) }
            }
        }.body()

    /**
     * The id is placed into the path exactly as given.
     */
    override suspend fun job(id: String): JobResponseDto =
        client.get("$V1/jobs/$id").body()

    // ----- Swipes -----

    override suspend fun swipe(request: SwipeRequestDto): SwipeResponseDto =
        client.post("$V1/swipe") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    override suspend fun savedJobs(): List<SavedJobResponseDto> =
        client.get("$V1/swipes/saved").body()

    override suspend fun unsaveJob(jobId: String) {
        // The reply is discarded, so nothing is decoded on success.
        client.delete("$V1/swipes/saved/$jobId")
    }

    // ----- Applications -----

    override suspend fun applications(): List<ApplicationResponseDto> =
        client.get("$V1/applications").body()

    /**
     * This POST sends no body; only the application id in the path selects the target.
     */
    override suspend fun confirmSubmitted(applicationId: String): ApplicationResponseDto =
        client.post("$V1/applications/$applicationId/confirm-submitted").body()

    override suspend fun withdraw(applicationId: String): ApplicationResponseDto =
        client.post("$V1/applications/$applicationId/withdraw").body()
}
