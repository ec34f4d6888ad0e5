/*
 * Serializable body carrying an identifier and the code to check for it; both fields are required.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpRequestDto(
    val identifier: String,
    val code: String,
)
