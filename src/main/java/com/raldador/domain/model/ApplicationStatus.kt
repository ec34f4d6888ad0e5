/*
 * States an application can be in, with UNKNOWN alongside the named states.
 */
package com.raldador.domain.model

enum class ApplicationStatus {
    PENDING, DEEP_LINKED, SUBMITTED, FAILED, WITHDRAWN, UNKNOWN,
}
