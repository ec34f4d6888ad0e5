/*
 * Drives the one-time-code login step: each edit updates an OtpUiState held in a StateFlow, and a
 * code of full length triggers verification through the repository. On success it stores the next
 * destination; on failure it clears the code and shows an error message. Resend requests a new
 * code for the same identifier. Both calls share the submitting flag, which blocks a second
 * request while one is running.
 */
package com.raldador.ui.screens.auth

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings

import com.raldador.data.network.ApiException
import com.raldador.data.repository.AuthRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * onCodeChange submits automatically once the input reaches exactly this many characters; a longer
 * value only passes through onCodeChange and is never sent.
 */
const val OTP_LENGTH: Int = 6

/** Verifies the login code, then asks the [AuthRepository] where to go next. */
class OtpScreenModel(
    private val identifier: String,
    private val authRepository: AuthRepository,
) : ScreenModel {
    private val _state = MutableStateFlow(OtpUiState())
    val state: StateFlow<OtpUiState> = _state.asStateFlow()

    fun onCodeChange(value: String) {
        // Editing clears any earlier error, so a failure message shows only until the next
        // keystroke.
        _state.update { it.copy(code = value, error = null) }
        if (value.length == OTP_LENGTH) verify()
    }

    fun verify() {
        val code = _state.value.code
        // This guard stops a tap and the automatic submit from sending the same code twice.
        if (code.length != OTP_LENGTH || _state.value.submitting) return
        _state.update { it.copy(submitting = true, error = null) }
        screenModelScope.launch {
            try {
                authRepository.verifyOtp(identifier, code)
                _state.update {
                    it.copy(
                        submitting = false,
                        destination = authRepository.startDestination(),
                    )
                }
            } catch (e: ApiException) {
                // The code is emptied so the user can type a fresh one; the server's message is
                // shown as it stands.
                _state.update { it.copy(code = "", submitting = false, error = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(code = "", submitting = false, error = Strings.genericError) }
            }
        }
    }

    fun resend() {
        if (_state.value.submitting) return
        // resent is reset first, so the true value set on success reflects only this request.
        _state.update { it.copy(submitting = true, error = null, resent = false) }
        screenModelScope.launch {
            try {
                authRepository.requestOtp(identifier)
                _state.update { it.copy(code = "", submitting = false, resent = true) }
            } catch (e: ApiException) {
                _state.update { it.copy(submitting = false, error = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(submitting = false, error = Strings.genericError) }
            }
        }
    }
}
