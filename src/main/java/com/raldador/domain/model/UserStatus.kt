/*
 * Lists four account states, with UNKNOWN alongside ACTIVE, SUSPENDED and DELETED.
 */
package com.raldador.domain.model

enum class UserStatus {
    ACTIVE, SUSPENDED, DELETED, UNKNOWN;
}
