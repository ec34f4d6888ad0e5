/*
 * Profile screen state; percent and canContinue are derived from the profile on each read, never
 * stored, so they cannot go stale after a copy.
 */
package com.raldador.ui.screens.profile

import com.raldador.domain.model.Profile
import com.raldador.domain.usecase.ProfileCompletionRules

data class ProfileUiState(
    val loading: Boolean = true,
    val profile: Profile = Profile(),
    val saving: Boolean = false,
    val saved: Boolean = false,
    val error: String? = null,
    val currentCitySuggestions: List<String> = emptyList(),
    val preferredCitySuggestions: List<String> = emptyList(),
    val skillSuggestions: List<String> = emptyList()
) {
    val percent: Int get() = ProfileCompletionRules.percent(profile)
    /**
     * Continue stays off while a save is running, even once percent reaches THRESHOLD.
     */
    val canContinue: Boolean get() = !saving && percent >= ProfileCompletionRules.THRESHOLD
}
