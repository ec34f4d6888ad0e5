/*
 * Status buckets shown on the applications screen, each with its display label.
 */
package com.raldador.ui.screens.applications

import com.raldador.Strings

enum class ApplicationGroup(val label: String) {
    SUBMITTED(Strings.statusSubmitted), PENDING(Strings.statusPending), FAILED(Strings.statusFailed), WITHDRAWN("Withdrawn");
}
