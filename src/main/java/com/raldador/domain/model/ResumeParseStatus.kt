/*
 * Lists resume parsing stages.
 */
package com.raldador.domain.model

enum class ResumeParseStatus {
    PENDING, PARSING, PARSED, FAILED, UNKNOWN;

    /**
     * Only PARSED and FAILED are terminal; UNKNOWN is not.
     */
    val terminal: Boolean get() = this == PARSED || this == FAILED
}
