/*
 * Job detail screen state, plus a check of one skill against the user's own skills.
 */
package com.raldador.ui.screens.jobdetail

import com.raldador.domain.model.Application
import com.raldador.domain.model.Job

data class JobDetailUiState(
    val loading: Boolean = true,
    val job: Job? = null,
    val mySkills: Set<String> = emptySet(),
    val error: String? = null,
    val acting: Boolean = false,
    val toast: String? = null,
    val pendingApply: Application? = null,
) {
    /**
     * Only the argument is lowercased, so mySkills entries must already be lowercase: "Kotlin"
     * matches a stored "kotlin" but never a stored "Kotlin".
     */
    fun isMatched(skill: String): Boolean = skill.lowercase() in mySkills
}
