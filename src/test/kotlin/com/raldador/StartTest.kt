/*
 * Checks where the app lands after the splash for each starting state: no tokens, a complete or an
 * incomplete profile, tokens the server refuses, and a server that cannot be reached. It also
 * checks that the bottom bar swaps the root screen for each tab.
 */
package com.raldador

import com.raldador.data.local.TokenStore
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun freshInstallRoutesToOnboarding() {
        launch()
        await("Get started")
    }

    @Test
    fun completeProfileRoutesHome() {
        signIn()
        launch()
        await("Filter")
    }

    @Test
    fun incompleteProfileRoutesToResume() {
        // COMPLETE with its preferred roles removed must count as incomplete.
        signIn(profile = COMPLETE.copy(preferredRoles = emptyList()))
        launch()
        await("Upload your resume")
        assertNotNull(koin<TokenStore>().tokens())
    }

    @Test
    fun tokensTheServerRefusesRouteToOnboardingAndAreWiped() {
        signIn()
        backend.expireAccessTokens()
        backend.revokeRefreshTokens()
        launch()
        await("Get started")
        assertNull(koin<TokenStore>().tokens())
    }

    @Test
    fun anUnreachableServerStillOpensHome() {
        signIn()
        backend.stop()
        launch()
        // The longer wait leaves time for the failed network calls before Home appears, and the
        // tokens must survive them.
        await("Filter", seconds = 40)
        assertNotNull(koin<TokenStore>().tokens())
    }

    @Test
    fun bottomBarReplacesTheRootWithTheTappedTab() {
        signIn()
        launch()
        await("Filter")
        tapTab("Saved")
        await("Nothing saved yet. Swipe up on a job to keep it.")
        tapTab("Applications")
        await("No applications yet.")
        tapTab("Settings")
        await("Log out")
        tapTab("Jobs")
        await("Filter")
    }
}
