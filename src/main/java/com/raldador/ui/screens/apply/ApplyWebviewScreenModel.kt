/*
 * Holds the apply screen's state as a single StateFlow and fills it from two coroutines in
 * screenModelScope. At construction it builds an autofill script from the current user.
 * confirmSubmitted later reports submission of this one application. Both write through update, so
 * neither overwrites the other's fields.
 */
package com.raldador.ui.screens.apply

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings
import com.raldador.data.network.ApiException
import com.raldador.data.repository.ApplicationRepository
import com.raldador.data.repository.ProfileRepository
import com.raldador.util.ApplyAutofill
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ApplyWebviewScreenModel(
    private val applicationId: String,
    private val profileRepository: ProfileRepository,
    private val applicationRepository: ApplicationRepository,
) : ScreenModel {

    private val _state = MutableStateFlow(ApplyUiState())
    val state: StateFlow<ApplyUiState> = _state.asStateFlow()

    init {
        // Build the autofill script from the current user; a failed lookup yields an empty prefill.
        screenModelScope.launch {
            // Any failure from me() becomes a null user, so all three autofill fields are passed
            // as null.
            val user = runCatching { profileRepository.me() }.getOrNull()
            _state.update {
                it.copy(
                    script = ApplyAutofill.script(
                        fullName = user?.profile?.fullName,
                        email = user?.email,
                        phone = user?.phone,
                    ),
                )
            }
        }
    }

    /** Reports to the backend that the user has submitted this application. */
    fun confirmSubmitted() {
        // confirming is set synchronously before launch, so a repeated call while a request is in
        // flight returns here.
        if (_state.value.confirming) return
        _state.update { it.copy(confirming = true, error = null) }
        screenModelScope.launch {
            try {
                applicationRepository.confirmSubmitted(applicationId)
                _state.update { it.copy(confirming = false, confirmed = true) }
            } catch (e: ApiException) {
                _state.update { it.copy(confirming = false, error = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(confirming = false, error = Strings.genericError) }
            }
        }
    }
}
