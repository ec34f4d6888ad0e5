/*
 * Keeps the auth token pair and expiry in a key-value Settings store under three keys; save writes
 * all three, clear removes all three, and tokens rebuilds them.
 */
package com.raldador.data.local

import com.raldador.domain.model.AuthTokens
import com.russhwolf.settings.Settings

class TokenStore(
    private val settings: Settings,
) {
    fun tokens(): AuthTokens? {
        val access = settings.getStringOrNull(KEY_ACCESS) ?: return null
        // If either token is missing the result is null, so a lone stored token counts as no
        // tokens at all.
        val refresh = settings.getStringOrNull(KEY_REFRESH) ?: return null
        // The expiry defaults to 0 when absent and is stored exactly as given, with no conversion
        // to a clock time.
        return AuthTokens(
            accessToken = access,
            refreshToken = refresh,
            expiresInSeconds = settings.getLong(KEY_EXPIRES, 0L),
        )
    }

    fun save(tokens: AuthTokens) {
        settings.putString(KEY_ACCESS, tokens.accessToken)
        settings.putString(KEY_REFRESH, tokens.refreshToken)
        settings.putLong(KEY_EXPIRES, tokens.expiresInSeconds)
    }

    fun clear() {
        settings.remove(KEY_ACCESS)
        settings.remove(KEY_REFRESH)
        settings.remove(KEY_EXPIRES)
    }

    private companion object {
        const val KEY_ACCESS = "auth.access"
        const val KEY_REFRESH = "auth.refresh"
        const val KEY_EXPIRES = "auth.expires"
    }
}
