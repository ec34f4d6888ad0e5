package com.raldador.data.repository

import com.raldador.data.local.TokenStore
import com.raldador.data.network.ApiException
import com.raldador.data.network.ApiService
import com.raldador.data.network.dto.toDomain
import com.raldador.domain.model.OtpChallenge

/**
 * Authentication via OTP; tokens live in [TokenStore]. [startDestination] is
 * the post-login branching rule: a profile below the completeness threshold
 * goes to Resume first.
 */
class AuthRepository(
    private val api: ApiService,
    private val tokenStore: TokenStore,
) {
    /**
     * This only checks that tokens are stored. Whether the session is still valid is learned only
     * when startDestination calls the server.
     */
    val isLoggedIn: Boolean get() = tokenStore.tokens() != null

    suspend fun requestOtp(identifier: String): OtpChallenge = api.requestOtp(identifier).toDomain()

    suspend fun verifyOtp(identifier: String, code: String) {
        tokenStore.save(api.verifyOtp(identifier, code).toDomain())
    }

    suspend fun logout() {
        // The refresh token is read before the local wipe; a failed server logout doesn't stop the wipe.
        tokenStore.tokens()?.refreshToken?.let { runCatching { api.logout(it) } }
        tokenStore.clear()
    }

    /**
     * Checks run in this order: no stored tokens goes to onboarding, an API error depends on its
     * status, any other failure goes to Home, and otherwise the completeness percent decides.
     */
    suspend fun startDestination(): StartDestination {
        if (!isLoggedIn) return StartDestination.ONBOARDING
        val completion = try {
            api.completion()
        } catch (e: ApiException) {
            return destinationFor(e)
        } catch (e: Exception) {
            // Any other failure (e.g. backend unreachable): drop into the app.
            return StartDestination.HOME
        }
        // With a threshold of 80, a profile at 80 goes to Home and one at 79 goes to Resume.
        return if (completion.percent >= PROFILE_COMPLETE_THRESHOLD) {
            StartDestination.HOME
        } else {
            StartDestination.RESUME
        }
    }

    /** A dead session (401) or a deleted account (404) resets to onboarding. */
    private fun destinationFor(e: ApiException): StartDestination =
        if (e.status == 401 || e.status == 404) {
            // The tokens are wiped so that isLoggedIn is false afterwards.
            tokenStore.clear()
            StartDestination.ONBOARDING
        } else {
            // Other API errors keep the tokens.
            StartDestination.RESUME
        }
}

/** Profile % at/above which a returning user lands on Home, below it on Resume. */
const val PROFILE_COMPLETE_THRESHOLD = 80
