/*
 * Feed payload: items default to empty, daily counts null when absent.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class FeedResponseDto(
    val items: List<FeedItemDto> = emptyList(),
    val dailyRemaining: Int? = null,
    val dailyLimit: Int? = null,
)
