/*
 * Holds one page of feed jobs plus optional daily quota counts.
 */
package com.raldador.domain.model

data class FeedPage(
    val jobs: List<FeedJob>,
    val dailyRemaining: Int? = null,
    val dailyLimit: Int? = null,
)
