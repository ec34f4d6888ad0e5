/*
 * Keeps sign-in state in one StateFlow and sends the normalized identifier to
 * AuthRepository.requestOtp. A request sets submitting, then stores either the returned challenge
 * or an error; onChallengeConsumed clears the challenge after use.
 */
package com.raldador.ui.screens.auth

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings
import com.raldador.data.network.ApiException
import com.raldador.data.repository.AuthRepository
import com.raldador.util.Identifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthScreenModel(
    private val authRepository: AuthRepository,
) : ScreenModel {

    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    fun onIdentifierChange(value: String) {
        _state.update { it.copy(identifier = value, error = null) }
    }

    fun requestOtp() {
        // A null from normalize ends the call without setting any error.
        val id = Identifier.normalize(_state.value.identifier) ?: return
        if (_state.value.submitting) return
        // Marked before launching, so repeat taps stop at the check above until this request ends.
        _state.update { it.copy(submitting = true, error = null) }
        screenModelScope.launch {
            try {
                val challenge = authRepository.requestOtp(id)
                _state.update { it.copy(submitting = false, challenge = challenge) }
            } catch (e: ApiException) {
                // API errors show their own message; any other exception shows the generic text.
                _state.update { it.copy(submitting = false, error = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(submitting = false, error = Strings.genericError) }
            }
        }
    }

    /** Clears the challenge once it has been handled. */
    fun onChallengeConsumed() {
        _state.update { it.copy(challenge = null) }
    }
}
