package com.raldador.data.network.dto

import kotlinx.serialization.Serializable

/**
 * An error body from the backend; every field may be absent.
 */
@Serializable
data class ProblemDetailDto(
    val code: String? = null,
    val title: String? = null,
    val detail: String? = null,
)
