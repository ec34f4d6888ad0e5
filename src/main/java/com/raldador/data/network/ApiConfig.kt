package com.raldador.data.network

/**
 * Process-wide settings; both values are fixed here and never change at runtime.
 */
object ApiConfig {
    /** Base URL of the backend API. */
    val baseUrl: String = "https://api.jobportal.example"

    /** Whether network requests and responses are logged. */
    val debugLogging: Boolean = false
}
