/*
 * Carries an issued OTP challenge's identifier, lifetime in seconds and optional debug code.
 */
package com.raldador.domain.model

data class OtpChallenge(
    val identifier: String,
    val expiresInSeconds: Long,
    val debugCode: String?,
)
