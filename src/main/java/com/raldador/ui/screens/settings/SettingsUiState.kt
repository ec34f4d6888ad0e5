package com.raldador.ui.screens.settings

import com.raldador.domain.model.User

/**
 * user stays null until the profile loads, and after a failed load.
 */
data class SettingsUiState(
    val user: User? = null,
    val loggingOut: Boolean = false,
    val loggedOut: Boolean = false,             // set once logout has finished
)
