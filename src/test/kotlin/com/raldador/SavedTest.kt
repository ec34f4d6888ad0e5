/*
 * Exercises the Saved tab against the backend. saveTwoJobs stars the top feed card twice, waiting
 * each time for the confirmation to clear, then waits until the server holds both saves. The tests
 * then check the order of the list, opening a job and going back, removal by long press, and the
 * cached list once the server has stopped.
 */
package com.raldador

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.raldador.stubs.runUntil
import com.raldador.stubs.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test

class SavedTest : AppTest() {
    private fun saveTwoJobs() {
        signIn()
        launch()
        await("Senior Android Engineer")
        repeat(2) {
            compose.onAllNodesWithText("★")[0].performClick()
            await("Saved!")
            // The next tap waits until the confirmation text has gone from the screen.
            compose.runUntil { "Saved!" !in compose.visibleTexts() }
        }
        // The stub stores each job only once, so a count of 2 proves the two taps saved different
        // jobs.
        compose.runUntil { backend.account(EMAIL).saved.size == 2 }
        tapTab("Saved")
    }

    @Test
    fun savedJobsListNewestFirstOpenOnTapAndGoOnLongPress() {
        saveTwoJobs()
        await("Long-press a card to remove it")
        await("Senior Android Engineer")
        val titles = compose.visibleTexts().filter { it == "Senior Android Engineer" || it == "Android Engineer" }
        // The stub inserts each save at the front, so the job saved second comes first.
        assertEquals(listOf("Android Engineer", "Senior Android Engineer"), titles)

        tap("Senior Android Engineer")
        await("Required skills")
        tap("‹ Back")
        await("Long-press a card to remove it")

        compose.onNodeWithText("Android Engineer").performTouchInput { longClick() }
        await("Removed from saved")
        // A second later the removal notice must still be shown, and only job-1 may remain on the
        // server.
        pass(1_000)
        assert("Removed from saved" in compose.visibleTexts())
        assertEquals(listOf("job-1"), backend.account(EMAIL).saved.map { it.jobId })
        assert("Android Engineer" !in compose.visibleTexts())
    }

    @Test
    fun withTheServerGoneTheCachedListShowsOffline() {
        saveTwoJobs()
        await("Android Engineer")
        backend.stop()
        tapTab("Jobs")
        await("Filter")
        tapTab("Saved")
        await("Offline — showing your last synced list", seconds = 40)
        await("Senior Android Engineer")
    }
}
