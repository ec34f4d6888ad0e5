@file:JvmName("ApplicationsScreenModelKt")

package com.raldador.ui.screens.applications

import com.raldador.domain.model.Application
import com.raldador.domain.model.ApplicationStatus

fun ApplicationStatus.group(): ApplicationGroup = when (this) {
    ApplicationStatus.SUBMITTED -> ApplicationGroup.SUBMITTED
    ApplicationStatus.FAILED -> ApplicationGroup.FAILED
    ApplicationStatus.WITHDRAWN -> ApplicationGroup.WITHDRAWN
    // DEEP_LINKED and UNKNOWN are shown under Pending. With no else branch, a new
    // ApplicationStatus must be mapped here before this compiles.
    ApplicationStatus.PENDING, ApplicationStatus.DEEP_LINKED, ApplicationStatus.UNKNOWN -> ApplicationGroup.PENDING
}

/** Whether the application's status still allows withdrawing it. */
internal val Application.canWithdraw: Boolean
    get() = status == ApplicationStatus.PENDING ||
        status == ApplicationStatus.DEEP_LINKED ||
        status == ApplicationStatus.SUBMITTED
