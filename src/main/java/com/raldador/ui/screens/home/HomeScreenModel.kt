package com.raldador.ui.screens.home

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings
import com.raldador.data.network.ApiException
import com.raldador.data.repository.FeedRepository
import com.raldador.domain.model.FeedFilters
import com.raldador.domain.model.FeedJob
import com.raldador.domain.model.SwipeDirection
import com.raldador.util.isUsableApplyUrl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Home swipe stack. Owns the job deck.
 *
 * Swipes are fire-and-forget: the top card leaves the deck immediately and
 * the request runs in the background.
 * Failures roll the card back and surface [HomeUiState.toast].
 */
class HomeScreenModel(
    private val feedRepository: FeedRepository,
) : ScreenModel {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    // jobIds already received this session — filters out jobs delivered more than once.
    private val seen = mutableSetOf<String>()
    private var loadingMore = false
    // The running prefetch; a refresh cancels it, so a page for older filters never joins the deck.
    private var prefetch: Job? = null

    init {
        refresh()
    }

    /** Reload the deck from scratch (initial load, retry, filter change). */
    fun refresh() {
        _state.update { it.copy(loading = true, error = null, exhausted = false) }
        prefetch?.cancel()
        seen.clear()
        screenModelScope.launch {
            try {
                val page = feedRepository.feed(filters = _state.value.filters)
                // seen.add returns false for a jobId already taken, so repeats within one page or
                // across earlier pages are dropped.
                val fresh = page.jobs.filter { seen.add(it.jobId) }
                _state.update {
                    it.copy(
                        loading = false,
                        deck = fresh,
                        exhausted = page.jobs.isEmpty(),
                        dailyRemaining = page.dailyRemaining,
                        dailyLimit = page.dailyLimit,
                        limitReached = page.dailyRemaining != null && page.dailyRemaining <= 0,
                    )
                }
            } catch (e: ApiException) {
                _state.update { it.copy(loading = false, error = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = Strings.genericError) }
            }
        }
    }

    fun applyFilters(filters: FeedFilters) {
        // Filters must be stored before refresh, because the fetch reads them from state.
        _state.update { it.copy(filters = filters) }
        refresh()
    }

    /** Swipe handler: optimistic card leave + non-blocking backend roundtrip. */
    fun onSwiped(job: FeedJob, direction: SwipeDirection) {
        _state.update {
            it.copy(
                deck = it.deck.filterNot { card -> card.jobId == job.jobId },
                toast = if (direction == SwipeDirection.SAVE) Strings.feedSaved else null,
            )
        }
        screenModelScope.launch { send(job, direction) }
        // Runs after the card is removed, so the size check sees the deck after this swipe.
        prefetchIfLow()
    }

    /**
     * Background swipe delivery. Results map to UI as:
     * - success → daily_remaining tick-down + pending [HomeUiState.pendingApply]
     * - daily_limit_reached failure → card back + limit state
     * - other failure → card back + error toast
     */
    private suspend fun send(job: FeedJob, direction: SwipeDirection) {
        try {
            val result = feedRepository.swipe(job.jobId, direction)
            _state.update {
                it.copy(
                    dailyRemaining = it.dailyRemaining?.let { remaining ->
                        (remaining - 1).coerceAtLeast(0)
                    },
                )
            }
            result.application?.let { app ->
                if (isUsableApplyUrl(app.applyUrl)) {
                    _state.update { it.copy(pendingApply = app) }
                } else {
                    _state.update {
                        it.copy(toast = Strings.applyLinkUnavailable)
                    }
                }
            }
        } catch (e: ApiException) {
            // Only this error code marks the daily limit as hit; any other ApiException just rolls
            // the card back.
            val limitReached = e.code == DAILY_LIMIT_CODE
            restore(job, e.message, limitReached)
        } catch (e: Exception) {
            restore(job, Strings.genericError, limitReached = false)
        }
    }

    private fun restore(job: FeedJob, message: String?, limitReached: Boolean) {
        _state.update {
            it.copy(
                deck = if (it.deck.any { card -> card.jobId == job.jobId }) {
                    it.deck
                } else {
                    listOf(job) + it.deck
                },
                toast = message,
                dailyRemaining = if (limitReached) 0 else it.dailyRemaining,
                limitReached = limitReached || it.limitReached,
            )
        }
    }

    /** Fetches more jobs once the deck runs low. */
    private fun prefetchIfLow() {
        // Allows one prefetch at a time; the finally block clears the flag even when the fetch
        // fails.
        if (loadingMore || _state.value.exhausted) return
        // Prefetches only at 3 cards or fewer. For example, 4 cards left means no fetch.
        if (_state.value.deck.size > FeedRepository.PREFETCH_WHEN_REMAINING) return
        loadingMore = true
        prefetch = screenModelScope.launch {
            try {
                val page = feedRepository.feed(filters = _state.value.filters)
                val fresh = page.jobs.filter { seen.add(it.jobId) }
                _state.update {
                    it.copy(
                        deck = it.deck + fresh,
                        exhausted = page.jobs.isEmpty(),
                        dailyRemaining = page.dailyRemaining ?: it.dailyRemaining,
                        dailyLimit = page.dailyLimit ?: it.dailyLimit,
                    )
                }
            } catch (_: Exception) {
                // Prefetch is best-effort — the visible deck is still usable.
            } finally {
                loadingMore = false
            }
        }
    }

    fun onToastShown() = _state.update { it.copy(toast = null) }

    fun onApplyHandled() = _state.update { it.copy(pendingApply = null) }

    private companion object {
        const val DAILY_LIMIT_CODE = "daily_limit_reached"
    }
}
