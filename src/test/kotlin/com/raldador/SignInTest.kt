/*
 * Covers the first run. The onboarding pages lead to Get started, then sign-in by code. The
 * identifier field decides whether Send code is enabled. A wrong code clears the entry, Resend
 * issues a new code, and the right one stores tokens and opens the resume step, which a relaunch
 * then reaches directly.
 */
package com.raldador

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.raldador.data.local.TokenStore
import com.raldador.stubs.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class SignInTest : AppTest() {
    @Test
    fun onboardingPagesThenGetStartedOpensSignIn() {
        launch()
        await("Your resume. Your role. On.")
        compose.onRoot().performTouchInput { swipeLeft() }
        await("Swipe right. Apply instantly.")
        tap("Get started")
        await("Sign in")
    }

    @Test
    fun signInByCodeStoresTheTokensAndRoutesANewUserToResume() {
        val scenario = launch()
        await("Get started")
        tap("Get started")
        await("Sign in")
        val field = compose.onNodeWithText("Email or phone")
        field.performTextInput("abc")
        // "abc" is neither an email nor a phone, so Send code stays disabled.
        compose.onNodeWithText("Send code").assertIsNotEnabled()
        field.performTextReplacement("new.user@mail.example")
        compose.onNodeWithText("Send code").assertIsEnabled()
        tap("Send code")
        await("Debug code: ", substring = true)
        assert("new.user@mail.example" in compose.visibleTexts())
        // The debug code is read off the screen only to pick a code that is sure to differ from
        // it.
        val code = compose.visibleTexts().first { it.startsWith("Debug code: ") }.removePrefix("Debug code: ")

        val otp = compose.onNode(hasSetTextAction())
        // Any six digits except the real code: 000000, unless that is the code itself.
        otp.performTextInput(if (code == "000000") "111111" else "000000")
        await("That code is not right.")
        // A rejected code must leave the entry field empty.
        assertEquals("", otp.fetchSemanticsNode().config[SemanticsProperties.EditableText].text)

        tap("Resend code")
        await("Code sent again")
        // Resend replaces the code the backend holds, so the test takes the current code from the
        // backend rather than the screen.
        otp.performTextInput(backend.currentCode("new.user@mail.example"))
        await("Upload your resume")
        assertNotNull(koin<TokenStore>().tokens())

        // A restart goes straight past onboarding.
        scenario.close()
        launch()
        await("Upload your resume")
    }
}
