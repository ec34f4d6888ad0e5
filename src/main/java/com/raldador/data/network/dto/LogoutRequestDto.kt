/*
 * Logout request body carrying the refresh token, serialized with kotlinx.serialization.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LogoutRequestDto(
    val refreshToken: String,
)
