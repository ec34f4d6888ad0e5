/*
 * Holds the applications screen state in one StateFlow that refresh and withdraw both update. Both
 * build the grouped map with the private group function, which buckets applications by
 * ApplicationStatus.group() and orders the buckets in ApplicationGroup declaration order. A
 * refresh starts as soon as the model is built. withdrawingId works as a lock: it is set before
 * the launch and cleared on success or failure, so only one withdraw runs at a time.
 */
package com.raldador.ui.screens.applications

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.data.repository.ApplicationRepository
import com.raldador.domain.model.Application
import com.raldador.domain.model.ApplicationStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ApplicationsScreenModel(private val applicationRepository: ApplicationRepository) : ScreenModel {

    private val _state = MutableStateFlow(ApplicationsUiState())
    val state: StateFlow<ApplicationsUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // Show any cache immediately, then refresh in the background.
        _state.update { it.copy(loading = true, grouped = group(applicationRepository.cached()), error = null) }
        // On failure, the cached groups already shown stay in place; only offline is set, and
        // error stays null.
        screenModelScope.launch {
            try {
                val fresh = applicationRepository.refresh()
                _state.update { it.copy(loading = false, grouped = group(fresh), offline = false) }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, offline = true) }
            }
        }
    }

    fun withdraw(application: Application) {
        // Returns without doing anything if the status rules out withdrawal or another withdraw is
        // still running.
        if (!application.canWithdraw || _state.value.withdrawingId != null) return
        _state.update { it.copy(withdrawingId = application.id, error = null) }
        screenModelScope.launch {
            try {
                val updated = applicationRepository.withdraw(application.id)
                _state.update { current ->
                    val merged = current.grouped.values.flatten().map {
                        if (it.id == application.id) updated else it
                    }
                    current.copy(grouped = group(merged), withdrawingId = null)
                }
            } catch (e: Exception) {
                _state.update {
                    it.copy(withdrawingId = null, error = "Couldn't withdraw application. Try again.")
                }
            }
        }
    }

    // Groups in declaration order of ApplicationGroup, leaving out groups without applications.
    private fun group(applications: List<Application>): Map<ApplicationGroup, List<Application>> =
        applications.groupBy { it.status.group() }
            .let { byGroup -> ApplicationGroup.entries.mapNotNull { entry -> byGroup[entry]?.let { entry to it } } }
            .toMap()
}

/**
 * DEEP_LINKED and UNKNOWN fold into PENDING, so the screen only uses the four ApplicationGroup
 * buckets.
 */
fun ApplicationStatus.group(): ApplicationGroup = when (this) {
    ApplicationStatus.SUBMITTED -> ApplicationGroup.SUBMITTED
    ApplicationStatus.FAILED -> ApplicationGroup.FAILED
    ApplicationStatus.WITHDRAWN -> ApplicationGroup.WITHDRAWN
    ApplicationStatus.PENDING, ApplicationStatus.DEEP_LINKED, ApplicationStatus.UNKNOWN -> ApplicationGroup.PENDING
}

/** Whether the application's status still allows withdrawing it. */
internal val Application.canWithdraw: Boolean
    get() = status == ApplicationStatus.PENDING ||
        status == ApplicationStatus.DEEP_LINKED ||
        status == ApplicationStatus.SUBMITTED
