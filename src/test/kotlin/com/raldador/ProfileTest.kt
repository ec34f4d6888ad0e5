/*
 * Tests the profile editor in two ways: reaching the 80% completion threshold that enables
 * Continue and saves the edited fields, and a save from Settings that fails once the session can
 * no longer be refreshed.
 */
package com.raldador

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.raldador.data.network.dto.ProfileResponseDto
import com.raldador.stubs.runUntil
import org.junit.Assert.assertEquals
import org.junit.Test

class ProfileTest : AppTest() {
    /**
     * Scrolls the field into view before typing, and done sends the IME action that commits a
     * typed value in the list fields.
     */
    private fun type(label: String, text: String, done: Boolean = false) {
        val field = compose.onNodeWithText(label)
        field.performScrollTo().performTextInput(text)
        if (done) field.performImeAction()
    }

    private fun pick(suggestion: String) {
        // Suggestions appear asynchronously, so the test waits until one exists before scrolling
        // to it.
        compose.runUntil { onAllNodes(hasText(suggestion)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(suggestion).performScrollTo().performClick()
    }

    @Test
    fun editingToEightyPercentTurnsContinueOnAndSavesToTheServer() {
        // Four of the ten counted fields are filled, giving 40%.
        val account = signIn(
            profile = ProfileResponseDto(
                fullName = "Ravi Kumar", headline = "Engineer", currentRole = "Android Engineer",
                yearsExperience = 3.0, updatedAt = "2026-12-01T00:00:00Z",
            ),
        )
        launch()
        await("Fill it in manually instead")
        tap("Fill it in manually instead")
        await("40% complete — 80% needed to start swiping")
        compose.onNodeWithText("Continue").assertIsNotEnabled()

        // "Pu" matches more than one city, and picking Pune must close the suggestion list.
        type("Current city", "Pu")
        await("Puducherry")
        pick("Pune")
        compose.runUntil { onAllNodes(hasText("Puducherry")).fetchSemanticsNodes().isEmpty() }
        type("Preferred cities", "Bengaluru", done = true)
        type("Preferred roles", "Android Engineer", done = true)
        type("Skills", "Ko")
        pick("Kotlin")
        // City, preferred cities, preferred roles and skills add four fields: 8 of 10 is 80%,
        // which enables Continue.
        await("80% complete — 80% needed to start swiping")
        compose.onNodeWithText("Continue").assertIsEnabled().performClick()

        await("Filter")
        // account.profile now holds what the app sent on Continue.
        val saved = account.profile
        assertEquals("Pune", saved.currentLocationCity)
        assertEquals(listOf("Bengaluru"), saved.preferredLocations)
        assertEquals(listOf("Android Engineer"), saved.preferredRoles)
        assertEquals(listOf("Kotlin"), saved.parsedSkills)
    }

    @Test
    fun editProfileFromSettingsShowsTheServersRefusal() {
        signIn()
        launch()
        await("Filter")
        tapTab("Settings")
        await("Edit profile")
        tap("Edit profile")
        await("80% complete — 80% needed to start swiping")
        // With the access token expired and the refresh token revoked, the save cannot be retried
        // with new tokens, so the app ends the session.
        backend.expireAccessTokens()
        backend.revokeRefreshTokens()
        tap("Continue")
        await("Your session has ended. Sign in again.")
    }
}
