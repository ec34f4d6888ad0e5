/*
 * Serializable swipe record: an absent matchScore or application decodes to its null default,
 * while every other field is required.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SwipeResponseDto(
    val id: String,
    val jobId: String,
    val direction: String,
    val matchScore: Double? = null,
    val swipedAt: String,
    val application: ApplicationResponseDto? = null
)
