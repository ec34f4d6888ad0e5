package com.raldador.ui.screens.applications

/**
 * Declaration order sets the order in which groups are shown after grouping.
 */
enum class ApplicationGroup(val label: String) {
    SUBMITTED("Submitted"), PENDING("Pending"), FAILED("Failed"), WITHDRAWN("Withdrawn");
}
