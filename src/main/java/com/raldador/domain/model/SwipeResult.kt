/*
 * Pairs a swipe's id, job and direction with a nullable match score and a nullable Application.
 */
package com.raldador.domain.model

data class SwipeResult(
    val id: String,
    val jobId: String,
    val direction: SwipeDirection,
    val matchScore: Double?,
    val application: Application?,
)
