package com.raldador.data.network

/**
 * The auth filter in HttpClientFactory matches "/api/v1/auth/" and must follow this prefix.
 */
private const val V1 = "/api/v1"
