/*
 * Immutable screen state with an optional script, two confirmation flags and an optional error
 * message.
 */
package com.raldador.ui.screens.apply

data class ApplyUiState(
    val script: String? = null,
    val confirming: Boolean = false,
    val confirmed: Boolean = false,
    val error: String? = null,
)
