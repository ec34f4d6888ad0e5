/*
 * Fetches one job and the user's skills into a state flow as soon as it is created, then sends
 * apply or save swipes for that job. Results come back as one-shot toast and pendingApply values
 * that the UI must clear through the two acknowledgement calls.
 */
package com.raldador.ui.screens.jobdetail

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings
import com.raldador.data.network.ApiException
import com.raldador.data.repository.FeedRepository
import com.raldador.data.repository.ProfileRepository
import com.raldador.domain.model.SwipeDirection
import com.raldador.util.isUsableApplyUrl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Loads a single job and applies swipe actions on it. */
class JobDetailScreenModel(
    private val jobId: String,
    private val feedRepository: FeedRepository,
    private val profileRepository: ProfileRepository,
) : ScreenModel {

    private val _state = MutableStateFlow(JobDetailUiState())
    val state = _state.asStateFlow()

    init {
        load()
    }

    private fun load() {
        screenModelScope.launch {
            try {
                val job = feedRepository.job(jobId)
                // A failed profile fetch does not fail the screen; skills just fall back to empty.
                // They are stored lowercased as a set.
                val skills = runCatching { profileRepository.me().profile.skills }.getOrDefault(emptyList())
                _state.update {
                    it.copy(loading = false, job = job, mySkills = skills.map { s -> s.lowercase() }.toSet())
                }
            } catch (e: ApiException) {
                _state.update { it.copy(loading = false, error = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = Strings.genericError) }
            }
        }
    }

    fun apply() = act(SwipeDirection.RIGHT)
    fun save() = act(SwipeDirection.SAVE)

    private fun act(direction: SwipeDirection) {
        // Blocks a second swipe while one is in flight. Every branch below resets acting to false.
        if (_state.value.acting) return
        _state.update { it.copy(error = null, acting = true) }
        screenModelScope.launch {
            try {
                val result = feedRepository.swipe(jobId, direction)
                // An application is passed on only when its apply URL passes isUsableApplyUrl;
                // otherwise pendingApply stays null.
                val usable = result.application?.takeIf { isUsableApplyUrl(it.applyUrl) }
                _state.update {
                    it.copy(
                        acting = false,
                        pendingApply = usable,
                        toast = when {
                            direction == SwipeDirection.SAVE -> Strings.feedSaved
                            // For example, a RIGHT swipe that returns an application with an
                            // unusable URL gives no pendingApply and shows the link-unavailable
                            // toast.
                            direction == SwipeDirection.RIGHT && result.application != null && usable == null ->
                                Strings.applyLinkUnavailable
                            else -> null
                        },
                    )
                }
            } catch (e: ApiException) {
                _state.update { it.copy(acting = false, toast = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(acting = false, toast = Strings.genericError) }
            }
        }
    }

    /**
     * The UI calls these after showing the toast or opening the application, so neither is handled
     * twice.
     */
    fun onToastShown() = _state.update { it.copy(toast = null) }
    fun onApplyHandled() = _state.update { it.copy(pendingApply = null) }
}
