/*
 * Immutable snapshot of the sign-in form, replaced through copy on each change.
 */
package com.raldador.ui.screens.auth

import com.raldador.domain.model.OtpChallenge
import com.raldador.util.Identifier

data class AuthUiState(
    val identifier: String = "",
    val submitting: Boolean = false,
    val error: String? = null,
    /** Set when an OTP request succeeds. */
    val challenge: OtpChallenge? = null,
) {
    /**
     * Computed on each read, so copy and equals ignore it.
     */
    val canSubmit: Boolean get() = !submitting && Identifier.isValid(identifier)
}
