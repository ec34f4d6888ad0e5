/*
 * Ways an application can be made, plus an UNKNOWN value.
 */
package com.raldador.domain.model

enum class ApplyMethod {
    DEEP_LINK, EMAIL, HEADLESS, UNKNOWN,
}
