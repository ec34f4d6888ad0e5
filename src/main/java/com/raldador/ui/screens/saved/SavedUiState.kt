/*
 * Screen state whose defaults describe the start: loading, no jobs, online, no toast.
 */
package com.raldador.ui.screens.saved

import com.raldador.domain.model.SavedJob

data class SavedUiState(
    val loading: Boolean = true,
    val jobs: List<SavedJob> = emptyList(),
    val offline: Boolean = false,
    val toast: String? = null,
)
