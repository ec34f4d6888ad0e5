/*
 * Screen state, which starts as loading with no groups.
 */
package com.raldador.ui.screens.applications

import com.raldador.domain.model.Application

data class ApplicationsUiState(
    val loading: Boolean = true,
    val grouped: Map<ApplicationGroup, List<Application>> = emptyMap(),
    val offline: Boolean = false,
    val withdrawingId: String? = null,
    val error: String? = null,
) {
    /**
     * This is false while loading, so an empty cache is not shown as empty until the refresh
     * finishes.
     */
    val isEmpty: Boolean get() = !loading && grouped.isEmpty()
}
