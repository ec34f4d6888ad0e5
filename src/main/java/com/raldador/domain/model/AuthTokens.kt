/*
 * Access and refresh tokens together with an expiry given in seconds.
 */
package com.raldador.domain.model

data class AuthTokens(
    val accessToken: String,
    val refreshToken: String,
    val expiresInSeconds: Long,
)
