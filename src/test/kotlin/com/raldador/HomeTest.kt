/*
 * Covers the home deck: the ranked feed, save and swipe actions, the daily limit, filters, card
 * detail and company logos. One test drives HomeScreenModel directly. Most tests sign in with the
 * complete profile and wait for the top card's title before acting.
 */
package com.raldador

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import coil3.SingletonImageLoader
import com.raldador.data.network.ApiService
import com.raldador.data.network.dto.FeedResponseDto
import com.raldador.data.repository.FeedRepository
import com.raldador.domain.model.FeedFilters
import com.raldador.domain.model.SwipeDirection
import com.raldador.ui.screens.home.HomeScreenModel
import kotlinx.coroutines.CompletableDeferred
import com.raldador.stubs.runUntil
import com.raldador.stubs.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class HomeTest : AppTest() {
    private fun home() {
        signIn()
        launch()
        await("Senior Android Engineer")
    }

    /**
     * The field is found by its Roles label, and the IME action adds the typed role.
     */
    private fun addRole(role: String) {
        compose.onNodeWithText("Roles").performTextInput(role)
        compose.onNodeWithText("Roles").performImeAction()
    }

    /**
     * Keeps only texts that are titles in the backend catalogue, so labels and toasts do not
     * affect the comparison.
     */
    private fun visibleTitles(): Set<String> {
        val titles = backend.catalogue.jobs.map { it.title }
        return compose.visibleTexts().filter { it in titles }.toSet()
    }

    @Test
    fun theDeckShowsTheRankedFeedAndARightSwipeOpensTheApplyScreen() {
        home()
        // Ranked by the stand-in: the job that matches every skill, the role and the city first.
        assertEquals(setOf("Senior Android Engineer", "Android Engineer", "Android Intern"), visibleTitles())
        // With the backend's default limit, the counter reads 50.
        await("50 swipes left today")
        // ✓ accepts the top card, which records an application for job-1 on the server.
        tap("✓")
        await("Your application opened in your browser. Return here when you're done.")
        assertEquals(listOf("job-1"), backend.account(EMAIL).applications.map { it.jobId })
    }

    @Test
    fun saveToastsAndReachesTheServer() {
        home()
        // [0] picks the first ★ node in the semantics tree.
        compose.onAllNodesWithText("★")[0].performClick()
        await("Saved!")
        // The toast must still be on screen after a second of app time.
        pass(1_000)
        assertTrue("Saved!" in compose.visibleTexts())
        // The save reaches the server asynchronously, so the test polls for it before asserting.
        compose.runUntil { backend.account(EMAIL).saved.isNotEmpty() }
        assertEquals("job-1", backend.account(EMAIL).saved.single().jobId)
    }

    @Test
    fun aRefusedSwipePutsTheCardBackAndTheLimitShows() {
        // With a limit of one, the first ✕ uses up the only swipe and the limit banner appears.
        // The second ✕ is refused, that card stays in the deck, and the server records a single
        // swipe.
        backend.dailyLimit = 1
        home()
        await("1 swipes left today")
        tap("✕")
        await("Daily swipe limit reached — resets at midnight UTC")
        tap("✕")
        await("You have used today's swipes.")
        assertTrue("Android Engineer" in compose.visibleTexts())
        assertEquals(1, backend.account(EMAIL).swipes.size)
    }

    @Test
    fun filtersReloadTheFeedWithTheirParameters() {
        home()
        tap("Filter")
        await("Remote only")
        // Switches on the one toggleable node. Then the salary slider, found by its 0 to
        // 10,000,000 range, is set to 3,000,000.
        compose.onNode(androidx.compose.ui.test.isToggleable()).performClick()
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0f, 0f..10_000_000f)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(3_000_000f) }
        tap("Show jobs")
        // Two active filters show as Filter · 2.
        await("Filter · 2")
        await("Mobile Platform Lead")
        // Remote, and paying up to at least ₹30 L.
        assertEquals(setOf("Mobile Platform Lead", "Data Engineer", "iOS Engineer"), visibleTitles())

        tap("Filter · 2")
        await("Remote only")
        addRole("Intern")
        // Clear drops both filters and the added role, so the deck returns to the unfiltered
        // ranking and the button reads Filter again.
        tap("Clear")
        tap("Show jobs")
        await("Senior Android Engineer")
        await("Filter")
    }

    @Test
    fun aPrefetchForEarlierFiltersStaysOutOfTheDeck() {
        signIn()
        val api = koin<ApiService>()
        val held = CompletableDeferred<Unit>()
        var remoteFeeds = 0
        // Delegates every call to the real ApiService except feed. feed counts remote-filtered
        // requests and blocks the second one until held completes. The first is the load from
        // applyFilters; the second is the prefetch.
        val model = HomeScreenModel(FeedRepository(object : ApiService by api {
            override suspend fun feed(limit: Int, filters: FeedFilters): FeedResponseDto {
                if (filters.remote && ++remoteFeeds == 2) held.await()
                return api.feed(limit, filters)
            }
        }))
        compose.runUntil { !model.state.value.loading }
        model.applyFilters(FeedFilters(remote = true, minSalaryInr = 3_000_000))
        compose.runUntil { !model.state.value.loading }
        // Two cards left: the prefetch for the remote filter waits on the server.
        model.onSwiped(model.state.value.deck.first(), SwipeDirection.LEFT)
        // Changes filters while the prefetch is still held; releasing it afterwards must not add
        // remote jobs to the Intern deck.
        model.applyFilters(FeedFilters(roles = listOf("Intern")))
        compose.runUntil { !model.state.value.loading }
        held.complete(Unit)
        // Gives the released prefetch time to finish before the deck is checked.
        pass(1_000)
        assertEquals(listOf("Android Intern"), model.state.value.deck.map { it.title })
    }

    @Test
    fun anAcceptedJobWithAnUnusableLinkToasts() {
        home()
        tap("Filter")
        await("Roles")
        addRole("Intern")
        tap("Show jobs")
        await("Filter · 1")
        await("Android Intern")
        tap("✓")
        // Accepting the intern job shows the unavailable-link toast instead of opening the apply
        // screen.
        await("This application link is unavailable. Try another job.")
    }

    @Test
    fun tappingACardOpensItsDetailWhereSaveAndApplyWork() {
        home()
        // Tapping the title opens the detail screen. The awaited texts cover company, city, salary
        // range, description, a requirement bullet and the match section.
        tap("Senior Android Engineer")
        await("Required skills")
        listOf("Northwind", "Bengaluru", "₹30 L – ₹45 L", "Build the Northwind shopping app in Kotlin and Compose.",
            "•  5+ years of Android", "Why this match").forEach { await(it) }
        tap("Save")
        await("Saved!")
        pass(1_000)
        assertTrue("Saved!" in compose.visibleTexts())
        tap("Apply now")
        await("Use in-app form")
        // Save and Apply on the detail screen are recorded on the server as swipes, in order:
        // SAVE, then RIGHT.
        assertEquals(listOf("SAVE", "RIGHT"), backend.account(EMAIL).swipes.map { it.direction })
    }

    @Test
    fun logosAreFetchedThroughCoilsKtorFetcherAndCompaniesWithoutOneShowTheirInitial() {
        home()
        // Coil keeps what its network fetcher brought in its disk cache. (Robolectric's legacy
        // graphics can't decode it: ImageDecoder needs native graphics.)
        val loader = SingletonImageLoader.get(RuntimeEnvironment.getApplication())
        val logo = "${backend.baseUrl}/logos/e53935.png"
        // Polls until the logo URL has a snapshot in Coil's disk cache; use closes the snapshot as
        // soon as it is found.
        compose.runUntil { loader.diskCache?.openSnapshot(logo)?.use { true } == true }
        // A company without a logo shows its initial, S, instead.
        assertTrue("S" in compose.visibleTexts())
    }
}
