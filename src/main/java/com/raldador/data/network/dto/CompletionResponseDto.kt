/*
 * Holds a completion percent and the names of fields still missing.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * A missing missingFields key decodes as an empty list, but percent is required.
 */
@Serializable
data class CompletionResponseDto(
    val percent: Int,
    val missingFields: List<String> = emptyList(),
)
