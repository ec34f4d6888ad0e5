/*
 * Bundles a user's id, status and profile, where the email and the phone may each be null.
 */
package com.raldador.domain.model

data class User(
    val id: String,
    val email: String?,
    val phone: String?,
    val status: UserStatus,
    val profile: Profile,
)
