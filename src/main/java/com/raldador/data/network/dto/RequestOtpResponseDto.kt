/*
 * Holds a serializable reply: an identifier, an expiry in seconds and an optional debug code.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Because debugCode has a default, decoding input that lacks that key still succeeds and leaves it
 * null.
 */
@Serializable
data class RequestOtpResponseDto(
    val identifier: String,
    val expiresInSeconds: Long,
    val debugCode: String? = null,
)
