package com.raldador.ui.screens.home

import com.raldador.domain.model.Application
import com.raldador.domain.model.FeedFilters
import com.raldador.domain.model.FeedJob

/** Immutable state for the swipe deck. */
data class HomeUiState(
    val loading: Boolean = true,
    val deck: List<FeedJob> = emptyList(),
    val error: String? = null,
    val toast: String? = null,
    /** An application waiting to be handled by the UI. */
    val pendingApply: Application? = null,
    /** True once no more jobs are available. */
    val exhausted: Boolean = false,
    /** Remaining daily applications; null when unknown. */
    val dailyRemaining: Int? = null,
    val dailyLimit: Int? = null,
    /** True when the daily limit has been reached. */
    val limitReached: Boolean = false,
    /** Active discovery filters. */
    val filters: FeedFilters = FeedFilters(),
) {
    /**
     * Null when the deck has no cards.
     */
    val top: FeedJob? get() = deck.firstOrNull()
    /**
     * A deck with no cards still counts as not empty while loading, so the empty view only appears
     * after a load finishes with nothing.
     */
    val isEmpty: Boolean get() = top == null && !loading
}
