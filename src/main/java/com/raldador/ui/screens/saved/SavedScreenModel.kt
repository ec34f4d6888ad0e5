/*
 * Keeps saved-jobs state in a private MutableStateFlow and exposes it read-only to the screen.
 * Construction starts a refresh. remove filters the job out at once and restores the earlier list
 * if the server call fails. toast carries one message at a time until onToastShown clears it.
 */
package com.raldador.ui.screens.saved

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings

import com.raldador.data.repository.SavedRepository
import com.raldador.domain.model.SavedJob

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SavedScreenModel(
    private val savedRepository: SavedRepository,
) : ScreenModel {

    private val _state = MutableStateFlow(SavedUiState())
    val state: StateFlow<SavedUiState> = _state.asStateFlow()

    init { refresh() }

    fun refresh() {
        // Cached jobs show at once while the network refresh runs; if it fails, they stay visible
        // with offline set.
        _state.update { it.copy(jobs = savedRepository.cached(), loading = true) }
        screenModelScope.launch {
            try {
                val jobs = savedRepository.refresh()
                // A successful fetch replaces the cached list with the server's and clears
                // offline.
                _state.update { it.copy(loading = false, jobs = jobs, offline = false) }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, offline = true) }
            }
        }
    }

    fun remove(job: SavedJob) {
        // The snapshot is taken before filtering so a failed unsave can put the exact list back.
        val previous = _state.value.jobs
        // Drops every entry with the job's id, not just the tapped one.
        _state.update { it.copy(jobs = it.jobs.filterNot { j -> j.jobId == job.jobId }) }
        screenModelScope.launch {
            try {
                savedRepository.unsave(job.jobId)
                _state.update { it.copy(toast = Strings.savedRemoved) }
            } catch (_: Exception) {
                // Restore the previous list when the removal fails.
                _state.update { it.copy(jobs = previous, toast = Strings.genericError) }
            }
        }
    }

    fun onToastShown() { _state.update { it.copy(toast = null) } }
}
