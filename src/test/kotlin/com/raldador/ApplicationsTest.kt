/*
 * Drives the Applications tab end to end: status groups with counts, withdrawing through a confirm
 * dialog, finishing an application from the apply screen, and falling back to the last synced list
 * once the backend stops.
 */
package com.raldador

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.raldador.data.network.dto.ApplicationResponseDto
import com.raldador.stubs.runUntil
import com.raldador.stubs.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Instant

class ApplicationsTest : AppTest() {
    @Test
    fun applicationsGroupByStatusContinueWithdrawAndConfirm() {
        val account = signIn()
        // Two RIGHT swipes' worth of applications, as the stand-in records them.
        for (id in listOf("job-1", "job-4")) {
            val job = backend.catalogue.jobs.first { it.id == id }
            // Inserting at index 0 puts job-4 ahead of job-1 in the account's list.
            account.applications.add(
                0,
                ApplicationResponseDto(
                    "app-$id", id, job.title, job.company, "DEEP_LINKED", "DEEP_LINK",
                    "${backend.baseUrl}/apply/$id", createdAt = Instant.now().toString(),
                ),
            )
        }
        launch()
        await("Filter")
        tapTab("Applications")
        await("Pending · 2")

        // A row's Withdraw only opens the dialog, and Cancel must leave both server statuses
        // unchanged.
        compose.onAllNodesWithText("Withdraw")[0].performClick()
        await("Withdraw application?")
        tap("Cancel")
        // The assertion waits until the dialog has left the screen, so a Cancel that wrongly
        // reached the server would already show.
        compose.runUntil { "Withdraw application?" !in visibleTexts() }
        assertEquals(listOf("DEEP_LINKED", "DEEP_LINKED"), account.applications.map { it.status })

        compose.onAllNodesWithText("Withdraw")[0].performClick()
        await("Withdraw application?")
        // The dialog's confirm button comes after the rows' Withdraw links.
        compose.onAllNodesWithText("Withdraw").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        // One row moves from Pending · 2, leaving Withdrawn · 1 and Pending · 1.
        await("Withdrawn · 1")
        await("Pending · 1")
        assertEquals(1, account.applications.count { it.status == "WITHDRAWN" })

        // The only Continue left belongs to the remaining pending row. Done on the apply screen
        // confirms it and returns to the home screen.
        tap("Continue")
        await("Use in-app form")
        tap("Done")
        await("Filter")
        assertEquals(setOf("WITHDRAWN", "SUBMITTED"), account.applications.map { it.status }.toSet())

        tapTab("Applications")
        await("Submitted · 1")
        // After the backend stops, leaving and reopening the tab makes the reload fail. The screen
        // then shows the offline banner over the cached list, which still holds the submitted row.
        backend.stop()
        tapTab("Jobs")
        tapTab("Applications")
        await("Offline — showing your last synced list")
        await("Submitted · 1")
    }
}
