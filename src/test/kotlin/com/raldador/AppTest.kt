/*
 * Base class for Robolectric UI tests that run the real MainActivity against an in-process
 * Backend. Subclasses seed the backend, call signIn to store tokens, then launch and drive the UI
 * by visible text. launch records its scenario so that closeApp can shut the activity after each
 * test.
 */
package com.raldador

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.raldador.data.local.TokenStore
import com.raldador.data.network.dto.ProfileResponseDto
import com.raldador.data.network.dto.toDomain
import com.raldador.stubs.Backend
import com.raldador.stubs.RoleonHost
import com.raldador.stubs.awaitText
import com.raldador.stubs.runUntil
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Runs the app as a user starts it: MainActivity inside RoleonApp, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * order = 0 makes the host rule the outer one: it is set up before the compose rule and torn
     * down after it.
     */
    @get:Rule(order = 0)
    val host = RoleonHost()

    /**
     * createEmptyComposeRule starts no activity of its own; it attaches to whatever launch()
     * starts.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    val backend: Backend get() = host.backend

    /**
     * Resolves from GlobalContext, which throws if Koin has not been started.
     */
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Signs [identifier] in on the stand-in and stores the tokens as the OTP screen would. */
    fun signIn(identifier: String = EMAIL, profile: ProfileResponseDto? = COMPLETE): Backend.Account {
        val account = backend.account(identifier)
        // A null profile keeps the account's existing profile instead of clearing it.
        if (profile != null) account.profile = profile
        koin<TokenStore>().save(backend.issueTokens(account).toDomain())
        return account
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    @After
    fun closeApp() {
        scenario?.close()
    }

    fun tap(text: String) = compose.onNodeWithText(text).performClick()

    fun tapTab(label: String) =
        compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    /**
     * Passes substring and seconds straight to awaitText; the default wait is 20 seconds.
     */
    fun await(text: String, substring: Boolean = false, seconds: Long = 20) = compose.awaitText(text, substring, seconds)

    /** Lets [millis] of the app's time pass. */
    fun pass(millis: Long) {
        // The condition turns true only after millis / 100 false checks. For example, pass(1_000)
        // starts at 10, fails ten checks and succeeds on the eleventh.
        var steps = millis / 100
        compose.runUntil { steps-- <= 0 }
    }

    /**
     * COMPLETE leaves two of the counted fields empty, so it sits exactly at the 80% threshold the
     * profile screen requires.
     */
    companion object {
        const val EMAIL = "asha@mail.example"

        /** Eight of the ten completion fields: 80 %. */
        val COMPLETE = ProfileResponseDto(
            fullName = "Asha Rao",
            headline = "Android developer",
            currentRole = "Android Engineer",
            yearsExperience = 5.0,
            currentLocationCity = "Bengaluru",
            preferredLocations = listOf("Bengaluru"),
            preferredRoles = listOf("Android Engineer"),
            parsedSkills = listOf("Kotlin", "Compose", "Coroutines", "Android"),
            updatedAt = "2026-12-01T00:00:00Z",
        )
    }
}
