/*
 * Loads the user's profile once when created and runs logout as one sequential coroutine. Both
 * results reach the screen only through the state flow, and loggedOut becomes true only after
 * sign-out and clearing have both returned.
 */
package com.raldador.ui.screens.settings

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.data.repository.AuthRepository
import com.raldador.data.repository.ProfileRepository
import com.raldador.data.repository.SavedRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shows the signed-in user and handles logging out, clearing the saved repository on logout.
 */
class SettingsScreenModel(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
    private val savedRepository: SavedRepository,
) : ScreenModel {

    private val _state = MutableStateFlow(SettingsUiState())
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    init {
        screenModelScope.launch {
            // If the profile call throws, runCatching turns it into null, so user stays empty
            // instead of the coroutine failing.
            _state.update { it.copy(user = runCatching { profileRepository.me() }.getOrNull()) }
        }
    }

    fun logout() {
        // Extra calls while a logout is already running return here, so the repositories are
        // called once per attempt.
        if (_state.value.loggingOut) return
        _state.update { it.copy(loggingOut = true) }
        screenModelScope.launch {
            authRepository.logout()
            savedRepository.clear()
            _state.update { it.copy(loggingOut = false, loggedOut = true) }
        }
    }
}
