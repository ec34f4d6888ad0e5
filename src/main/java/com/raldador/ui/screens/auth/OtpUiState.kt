/*
 * Immutable snapshot of the code screen; OtpScreenModel replaces it through copy, one field at a
 * time.
 */
package com.raldador.ui.screens.auth

import com.raldador.data.repository.StartDestination

data class OtpUiState(
    val code: String = "",
    val submitting: Boolean = false,
    val error: String? = null,
    val resent: Boolean = false,
    /** Set once login is verified. */
    val destination: StartDestination? = null,
)
