/*
 * Holds the resume screen's stage, chosen file name, error text and parsed profile, with busy
 * derived from stage.
 */
package com.raldador.ui.screens.resume

import com.raldador.domain.model.Profile

data class ResumeUiState(
    val stage: ResumeStage = ResumeStage.IDLE,
    val fileName: String? = null,
    val error: String? = null,
    val profile: Profile? = null,
) {
    val busy: Boolean get() = stage == ResumeStage.UPLOADING ||
        stage == ResumeStage.PENDING || stage == ResumeStage.PARSING
}
