/*
 * Serializable access and refresh token pair with a lifetime in seconds; a missing tokenType
 * decodes as Bearer.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TokenResponseDto(
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String = "Bearer",
    val expiresInSeconds: Long,
)
