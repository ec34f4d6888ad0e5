/*
 * Serializable body pairing a job id with a free-form direction string.
 */
package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SwipeRequestDto(
    val jobId: String,
    val direction: String
)
