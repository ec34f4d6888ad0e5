/*
 * Serializable one-field request body that carries the identifier for an OTP request.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class RequestOtpRequestDto(
    val identifier: String,
)
