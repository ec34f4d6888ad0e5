package com.raldador.data.network

/**
 * Process-wide settings.
 */
object ApiConfig {
    /** Base URL of the backend API; the system property roleon.apiBaseUrl points it elsewhere. */
    val baseUrl: String get() = System.getProperty("roleon.apiBaseUrl") ?: "https://api.jobportal.example"

    /** Whether network requests and responses are logged. */
    val debugLogging: Boolean = false
}
