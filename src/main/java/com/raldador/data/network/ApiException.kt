package com.raldador.data.network

/**
 * Error reported by the backend, carrying the HTTP status, an error code
 * and a message, surfaced as a thrown exception so callers can `catch (e: ApiException)`.
 */
class ApiException(
    val status: Int,
    val code: String,
    override val message: String,
) : Exception(message)
