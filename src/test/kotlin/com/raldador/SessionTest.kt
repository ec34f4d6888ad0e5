/*
 * Checks the app's token handling by calling ApiService and HttpClient straight from Koin, with no
 * screen involved. Each test signs in and then changes the backend. Expired access tokens force a
 * refresh, revoked refresh tokens make that refresh fail, a slow refresh is cut off by a timeout,
 * and error responses must come back as ApiException.
 */
package com.raldador

import com.raldador.data.local.TokenStore
import com.raldador.data.network.ApiException
import com.raldador.data.network.ApiService
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Session upkeep through the app's own HttpClient and KtorApiService. */
class SessionTest : AppTest() {
    @Test
    fun aRefusedAccessTokenIsRefreshedOnceAndTheRotatedPairSaved() = runBlocking {
        signIn()
        val before = koin<TokenStore>().tokens()!!
        // Only access tokens end here, so me() must get a 401, refresh and then retry
        // successfully.
        backend.expireAccessTokens()
        assertEquals("Asha Rao", koin<ApiService>().me().profile.fullName)
        val after = koin<TokenStore>().tokens()!!
        assertNotEquals(before.accessToken, after.accessToken)
        // The stub removes a refresh token once it is used, so the old one must be invalid and
        // only the new one valid.
        assertFalse(backend.isRefreshTokenValid(before.refreshToken))
        assertTrue(backend.isRefreshTokenValid(after.refreshToken))
    }

    @Test
    fun aFailedRefreshDropsTheSession() = runBlocking {
        signIn()
        backend.expireAccessTokens()
        backend.revokeRefreshTokens()
        // Both tokens are dead, so the 401 from the refresh must reach the caller and the stored
        // pair must be wiped.
        val error = assertThrows(ApiException::class.java) { runBlocking { koin<ApiService>().me() } }
        assertEquals(401, error.status)
        assertNull(koin<TokenStore>().tokens())
    }

    @Test
    fun aRefreshCutShortKeepsTheSession() = runBlocking {
        signIn()
        val before = koin<TokenStore>().tokens()
        backend.expireAccessTokens()
        // The refresh answers after 5 s but the call is cancelled at 2 s. A cancelled refresh must
        // leave the stored pair exactly as it was.
        backend.refreshMillis = 5_000
        assertNull(withTimeoutOrNull(2_000) { koin<ApiService>().me() })
        assertEquals(before, koin<TokenStore>().tokens())
    }

    @Test
    fun errorBodiesBecomeApiExceptions() = runBlocking {
        signIn()
        val problem = assertThrows(ApiException::class.java) { runBlocking { koin<ApiService>().job("job-404") } }
        // A problem body maps onto status, code and the detail as the message.
        assertEquals(listOf(404, "not_found", "That job is no longer listed."), listOf(problem.status, problem.code, problem.message))
        val plain = assertThrows(ApiException::class.java) { runBlocking { koin<HttpClient>().get("/logos/none.png") } }
        // "none" is not hex, so the stub answers 404 with no problem body. The code then falls
        // back to the status as text and the message to the reason phrase.
        assertEquals(listOf(404, "404", "Not Found"), listOf(plain.status, plain.code, plain.message))
    }
}
