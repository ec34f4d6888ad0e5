/*
 * Exercises every repository against the app's in-memory API: OTP sign-in, resume upload with
 * parsing progress, feed paging and swipes, saved jobs, and application status changes.
 */
package com.raldador

import com.raldador.data.local.TokenStore
import com.raldador.data.network.ApiException
import com.raldador.data.repository.ApplicationRepository
import com.raldador.data.repository.AuthRepository
import com.raldador.data.repository.FeedRepository
import com.raldador.data.repository.ProfileRepository
import com.raldador.data.repository.SavedRepository
import com.raldador.di.useFakeApi
import com.raldador.domain.model.ApplicationStatus
import com.raldador.domain.model.ResumeParseStatus
import com.raldador.domain.model.SwipeDirection
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The in-memory backend behind the app's own Koin module and repositories. */
class FakeApiTest : AppTest() {
    @Test
    fun theRepositoriesRunOnTheInMemoryBackend() = runBlocking {
        // Set before the first koin() call, so the repositories resolved below use the in-memory
        // API.
        useFakeApi = true
        val auth = koin<AuthRepository>()
        // A wrong code throws ApiException with code invalid_otp; the right code stores the fake
        // tokens.
        val wrong = assertThrows(ApiException::class.java) { runBlocking { auth.verifyOtp("dev@mail.example", "654321") } }
        assertEquals("invalid_otp", wrong.code)
        auth.verifyOtp("dev@mail.example", "123456")
        assertEquals("fake-access", koin<TokenStore>().tokens()!!.accessToken)

        val profile = koin<ProfileRepository>()
        val upload = profile.uploadResume("cv.pdf", "application/pdf", ByteArray(10))
        // With intervalMs = 1, polling stays fast. The flow has to complete after PARSED for
        // toList to return.
        assertEquals(
            listOf(ResumeParseStatus.PENDING, ResumeParseStatus.PARSING, ResumeParseStatus.PARSED),
            profile.awaitParsing(upload, intervalMs = 1).toList().map { it.parseStatus },
        )

        val feed = koin<FeedRepository>()
        // Three requests of five return 5, 5 and 2, so each call continues where the last one
        // stopped and the last runs short.
        assertEquals(listOf(5, 5, 2), List(3) { feed.feed(limit = 5).jobs.size })
        feed.swipe("job-0", SwipeDirection.SAVE)
        val application = feed.swipe("job-1", SwipeDirection.RIGHT).application!!
        // Only the SAVE swipe appears among saved jobs; the RIGHT swipe produced an application
        // instead.
        assertEquals(listOf("job-0"), koin<SavedRepository>().refresh().map { it.jobId })

        val applications = koin<ApplicationRepository>()
        assertEquals(ApplicationStatus.SUBMITTED, applications.confirmSubmitted(application.id).status)
        // A submitted application can still be withdrawn.
        assertEquals(ApplicationStatus.WITHDRAWN, applications.withdraw(application.id).status)
        // Unsaving a job that was never saved fails with status 404.
        val notSaved = assertThrows(ApiException::class.java) { runBlocking { koin<SavedRepository>().unsave("job-7") } }
        assertEquals(404, notSaved.status)
    }
}
