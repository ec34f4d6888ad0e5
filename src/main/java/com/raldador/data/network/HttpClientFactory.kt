package com.raldador.data.network

import com.raldador.data.local.TokenStore
import com.raldador.data.network.dto.ProblemDetailDto
import com.raldador.data.network.dto.RefreshRequestDto
import com.raldador.data.network.dto.TokenResponseDto
import com.raldador.data.network.dto.toDomain
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException

/** JSON configuration shared with the generated DTOs.
 *
 * - `ignoreUnknownKeys`: unknown fields in responses are skipped.
 * - `explicitNulls = false`: null properties are omitted on the wire. */
private val json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
    explicitNulls = false
}

/** Builds the Ktor client:
 * content negotiation → timeouts → retry → auth → logging → error validation. */
fun createHttpClient(tokenStore: TokenStore): HttpClient = HttpClient {
    // Any non-2xx status throws ResponseException, which the validator below converts into
    // ApiException.
    expectSuccess = true

    install(ContentNegotiation) {
        json(json)
    }

    install(HttpTimeout) {
        requestTimeoutMillis = 10_000
        connectTimeoutMillis = 10_000
        socketTimeoutMillis = 10_000
    }

    install(HttpRequestRetry) {
        // Automatic retry only for idempotent reads.
        maxRetries = 3
        retryIf { request, response ->
            request.method == HttpMethod.Get && response.status.value in 500..599
        }
        // An ApiException is an already-mapped error response, so it is not retried here as a
        // transport failure; timeouts and I/O errors on GET are.
        retryOnExceptionIf { request, cause ->
            request.method == HttpMethod.Get && cause !is ApiException
        }
        // The wait roughly doubles per attempt, about 2 s, 4 s, then 8 s, and never exceeds 8_000
        // ms.
        exponentialDelay(base = 2.0, maxDelayMs = 8_000)
    }

    install(Auth) {
        bearer {
            loadTokens {
                tokenStore.tokens()?.let { BearerTokens(it.accessToken, it.refreshToken) }
            }
            refreshTokens {
                // One automatic rotation on 401; the rotated pair is saved
                // before it is handed back to the client.
                val current = tokenStore.tokens() ?: return@refreshTokens null
                val fresh = runCatching {
                    val response = client.post("${ApiConfig.baseUrl}/api/v1/auth/refresh") {
                        // This keeps a 401 from the refresh call itself from starting another
                        // refresh.
                        markAsRefreshTokenRequest()
                        contentType(ContentType.Application.Json)
                        setBody(RefreshRequestDto(refreshToken = current.refreshToken))
                    }
                    response.body<TokenResponseDto>()
                }.getOrElse {
                    // A refresh the server refuses drops the stored session; a timeout, lost
                    // connection, cancellation or server fault keeps it for a later try.
                    if (it is CancellationException) throw it
                    if (it is ApiException && it.status < 500) tokenStore.clear()
                    return@refreshTokens null
                }
                tokenStore.save(fresh.toDomain())
                BearerTokens(fresh.accessToken, fresh.refreshToken)
            }
            // Never attach (or refresh for) the auth endpoints themselves.
            sendWithoutRequest { request ->
                !request.url.buildString().contains("/api/v1/auth/")
            }
        }
    }

    if (ApiConfig.debugLogging) {
        install(Logging) {
            logger = Logger.SIMPLE
            // The Authorization header is masked so tokens don't reach the log.
            level = LogLevel.BODY
            sanitizeHeader { name -> name == HttpHeaders.Authorization }
        }
    }

    defaultRequest {
        url(ApiConfig.baseUrl)
        header(HttpHeaders.Accept, ContentType.Application.Json)
    }

    HttpResponseValidator {
        handleResponseExceptionWithRequest { cause, _ ->
            val clientException = cause as? ResponseException ?: throw cause
            val response = clientException.response ?: throw cause
            throw response.toApiException()
        }
    }
}

/** Maps an error response to [ApiException], using the problem-detail body when
 * it parses and falling back to the HTTP status otherwise. */
private suspend fun HttpResponse.toApiException(): ApiException {
    // An empty or non-JSON body yields null here. For example, 503 with an HTML page gives code
    // "503" and the status description as detail.
    val parsed = runCatching { json.decodeFromString<ProblemDetailDto>(bodyAsText()) }.getOrNull()
    return ApiException(
        status = status.value,
        code = parsed?.code ?: status.value.toString(),
        message = parsed?.detail ?: parsed?.title ?: status.description,
    )
}
