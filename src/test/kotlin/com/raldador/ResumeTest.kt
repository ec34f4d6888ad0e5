/*
 * Drives the resume step under Robolectric, from the document picker to the profile form. Each
 * test signs in a user with no profile and launches the app. It then taps the drop zone and
 * answers the picker with a file built in a temporary folder, and waits for what the screen shows.
 * The tests cover a parsed PDF, a resume that is still being read, a file that is too large and
 * one whose text cannot be read.
 */
package com.raldador

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import com.raldador.stubs.Backend
import com.raldador.stubs.runUntil
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import java.io.File

class ResumeTest : AppTest() {
    /**
     * TemporaryFolder.newFile fails when the name already exists, so each test may call pdf at
     * most once.
     */
    @get:Rule
    val files = TemporaryFolder()

    /** Opens the resume screen for a new user, taps the drop zone and answers the picker with [file]. */
    private fun pick(file: File, before: (Backend.Account) -> Unit = {}) {
        // before runs on the new account ahead of launch, so any state it seeds on the server is
        // in place when the app first starts.
        before(signIn(profile = null))
        val scenario = launch()
        await("Tap to choose a file")
        tap("Tap to choose a file")
        // The tap must start an ACTION_OPEN_DOCUMENT request for a result. The test then hands
        // back RESULT_OK with a file Uri as the chosen document.
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    private fun pdf(vararg lines: String): File = files.newFile("resume.pdf").also { file ->
        PDDocument().use { document ->
            val page = PDPage().also(document::addPage)
            PDPageContentStream(document, page).use { text ->
                text.beginText()
                text.setFont(PDType1Font.HELVETICA, 12f)
                // Text starts 72 points from the left and 700 points up the page, and each later
                // line moves 16 points down, so each string comes out on its own line.
                text.newLineAtOffset(72f, 700f)
                lines.forEach { text.showText(it); text.newLineAtOffset(0f, -16f) }
                text.endText()
            }
            document.save(file)
        }
    }

    @Test
    fun pickedPdfIsParsedIntoTheProfile() {
        pick(pdf("Meera Iyer", "meera.iyer@mail.example", "Pune", "6 years of Android with Kotlin, Compose and SQL"))
        await("Finish your profile")
        // Waits for at least one node to show the name, however many show it.
        compose.runUntil { onAllNodes(hasText("Meera Iyer")).fetchSemanticsNodes().isNotEmpty() }
        await("Kotlin")
        await("Compose")
        assertEquals(1, compose.onAllNodes(hasText("Pune")).fetchSemanticsNodes().size)
        // The stub's parse takes the first number before "years" in the text, here 6, and stores
        // it as 6.0.
        assertEquals(6.0, backend.account(EMAIL).profile.yearsExperience)
    }

    @Test
    fun aResumeStillBeingReadIsWatchedUntilItIsParsed() {
        lateinit var account: Backend.Account
        pick(pdf("Meera Iyer")) {
            account = it
            // With a resume already PARSING, the stub's upload answers 409 resume_parsing. The
            // screen is expected to keep checking until the status set below reaches it.
            it.resume = Backend.Resume("r-0", "old.pdf", "application/pdf", ByteArray(0), "2026-12-16T00:00:00Z", status = "PARSING")
        }
        await("Your resume is already being read. We'll keep checking.")
        // The stub reads the shared Account object on every request, so changing its status here
        // is enough.
        account.resume!!.status = "PARSED"
        await("Finish your profile")
    }

    @Test
    fun aFileOverFiveMegabytesIsRefused() {
        // One byte more than 5 × 1024 × 1024, the smallest file the test expects to be refused.
        pick(files.newFile("big.pdf").apply { writeBytes(ByteArray(5 * 1024 * 1024 + 1)) })
        await("That file is over 5 MB.")
        tap("Fill it in manually instead")
        await("Finish your profile")
    }

    @Test
    fun anUnreadableFileFailsAndReadAgainParsesItAgain() {
        // These bytes are neither a PDF nor a DOCX, so the stub's text reader throws. Its parse
        // then marks the resume FAILED, with the file name in the error.
        pick(files.newFile("scan.pdf").apply { writeBytes("not a pdf".toByteArray()) })
        await("Status: Failed")
        await("No text could be read from scan.pdf.")
        // Read again parses the same bytes a second time, so the status passes through queued and
        // then fails again.
        tap("Read again")
        await("Resume queued for processing…")
        await("Status: Failed")
    }
}
