/*
 * Walks the Settings tab. It seeds a saved job on the server and loads it into the SavedRepository
 * cache, then checks the account summary and that Terms starts a VIEW intent. It also checks that
 * Privacy fails once Robolectric checks activities, and that Log out revokes the refresh token and
 * clears the tokens and the cache, including after a restart.
 */
package com.raldador

import android.content.Intent
import com.raldador.data.local.TokenStore
import com.raldador.data.network.dto.SavedJobResponseDto
import com.raldador.data.repository.SavedRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    @Test
    fun settingsShowTheAccountOpenLinksAndLogOutWipesTheSession() {
        val account = signIn()
        account.saved += SavedJobResponseDto("job-1", "Senior Android Engineer", "Northwind", applyUrl = "${backend.baseUrl}/apply/job-1", savedAt = "2026-12-15T00:00:00Z")
        val scenario = launch()
        await("Filter")
        // Filling the cache first gives Log out something to clear.
        runBlocking { koin<SavedRepository>().refresh() }
        tapTab("Settings")
        listOf("Asha Rao", EMAIL, "80% complete", "Available after the Alexa skill is published.", "Version 0.1.0").forEach { await(it) }

        tap("Terms")
        scenario.onActivity { activity ->
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://www.company.example/terms", intent.dataString)
        }
        // From here on, Robolectric resolves started intents against activities that are present.
        // None handles the link, so the next tap must show the error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        tap("Privacy")
        await("Couldn't open that link.")

        val refreshToken = koin<TokenStore>().tokens()!!.refreshToken
        tap("Log out")
        await("Get started")
        // Log out must reach the server, which drops the refresh token.
        assertFalse(backend.isRefreshTokenValid(refreshToken))
        assertNull(koin<TokenStore>().tokens())
        assertTrue(koin<SavedRepository>().cached().isEmpty())

        scenario.close()
        launch()
        await("Get started")
    }
}
