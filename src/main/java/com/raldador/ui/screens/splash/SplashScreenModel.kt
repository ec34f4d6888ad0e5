/*
 * Decides where the app starts: on creation it waits a fixed minimum, asks AuthRepository for the
 * start destination, then publishes it through a read-only StateFlow that begins as null.
 */
package com.raldador.ui.screens.splash

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.data.repository.AuthRepository
import com.raldador.data.repository.StartDestination
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SplashScreenModel(
    private val authRepository: AuthRepository,
) : ScreenModel {

    /**
     * A null value means no decision yet, and the screen ignores it.
     */
    private val _destination = MutableStateFlow<StartDestination?>(null)
    val destination: StateFlow<StartDestination?> = _destination.asStateFlow()

    init {
        screenModelScope.launch {
            // Keep the splash on screen for a minimum time before navigating on.
            delay(SPLASH_MINIMUM_MS)
            // This runs in screenModelScope, so it is cancelled if the model is disposed before
            // the delay ends.
            _destination.value = authRepository.startDestination()
        }
    }

    private companion object {
        const val SPLASH_MINIMUM_MS = 900L
    }
}
