/*
 * Holds the current-user response as decoded; status and createdAt stay raw strings.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MeResponseDto(
    val id: String,
    val email: String? = null,
    val phone: String? = null,
    val status: String,
    val createdAt: String,
    val profile: ProfileResponseDto,
)
