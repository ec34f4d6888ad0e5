package com.raldador.ui

/**
 * Canonical UI state container for ViewModels: Loading, Success or Error.
 */
sealed interface UiState<out T> {
    /**
     * Loading and Error carry no data; Nothing with covariant T fits any UiState<T>.
     */
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
}
