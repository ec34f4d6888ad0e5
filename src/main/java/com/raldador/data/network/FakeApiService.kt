/*
 * Implements ApiService entirely in memory, answering calls with built or stored DTOs, most of
 * them after a short coroutine delay. Mutable fields hold the profile, saved jobs, applications,
 * resume polling state and a feed cursor, so each result depends on earlier calls to the same
 * instance. updateProfile and latestResume replace the profile that me, completion, resumeResponse
 * and feed read. swipe fills the saved and application lists that the later list, unsave and
 * status-update calls use. feed advances a cursor until twelve items have been handed out.
 */
package com.raldador.data.network

import com.raldador.data.network.dto.ApplicationResponseDto
import com.raldador.data.network.dto.CompletionResponseDto
import com.raldador.data.network.dto.FeedItemDto
import com.raldador.data.network.dto.FeedResponseDto
import com.raldador.data.network.dto.JobResponseDto
import com.raldador.data.network.dto.MeResponseDto
import com.raldador.data.network.dto.ProfileResponseDto
import com.raldador.data.network.dto.RequestOtpResponseDto
import com.raldador.data.network.dto.ResumeResponseDto
import com.raldador.data.network.dto.SavedJobResponseDto
import com.raldador.data.network.dto.SwipeRequestDto
import com.raldador.data.network.dto.SwipeResponseDto
import com.raldador.data.network.dto.TokenResponseDto
import com.raldador.data.network.dto.UpdateProfileRequestDto
import com.raldador.domain.model.FeedFilters
import com.raldador.util.ResumeFile
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock

/**
 * Functional in-memory fake behind [ApiService]. It backs the app with
 * data you can actually page through, save, and submit.
 */
class FakeApiService : ApiService {

    /**
     * A getter rather than a stored value, so every read produces a fresh ISO-8601 timestamp, and
     * two reads within one DTO may differ.
     */
    private val now get() = Clock.System.now().toString()

    /**
     * feed indexes these lists modulo their own sizes, so their lengths can change independently;
     * job and swipe always use the first entries.
     */
    private companion object {
        val titles = listOf("Senior Android Engineer", "Mobile Platform Lead", "KMP Engineer", "Staff Mobile Engineer")
        val companies = listOf("Northwind", "Lumen Labs", "Hexa", "Fieldnote")
        val cities = listOf("Bengaluru", "Pune", "Hyderabad", "Remote")

        // Starting profile at 40 percent completion; a PARSED resume poll later sets 85, and
        // updateProfile sets 100.
        val seedProfile = ProfileResponseDto(
            fullName = "Dev Tester",
            headline = "Mobile engineer",
            currentRole = "Android Engineer",
            yearsExperience = 5.0,
            currentLocationCity = "Bengaluru",
            currentLocationCountry = "India",
            preferredLocations = listOf("Bengaluru", "Remote"),
            preferredRoles = listOf("Android Engineer", "KMP Engineer"),
            minSalaryInr = 2_000_000,
            maxSalaryInr = 3_500_000,
            noticePeriodDays = 30,
            openToRemote = true,
            parsedSkills = listOf("Kotlin", "Compose", "Coroutines"),
            completionPct = 40,
            updatedAt = "2026-01-01T00:00:00Z",
        )
    }

    /**
     * Replaced wholesale through copy on each change, never mutated in place.
     */
    private var profile: ProfileResponseDto = seedProfile
    /**
     * Saving the same job twice stores two entries; unsaveJob removes every entry with that jobId.
     */
    private val saved = mutableListOf<SavedJobResponseDto>()
    /**
     * Application ids come from the list size at creation: the first is app-0, then app-1. Nothing
     * removes entries, so the ids stay unique.
     */
    private val applications = mutableListOf<ApplicationResponseDto>()

    // Resume state — flips PARSING → PARSED across polls, mirrors the async parse.
    private var resumePolls = 0
    private var resumeFileName = "resume.pdf"
    private var resumeContentType = ResumeFile.PDF

    // Feed cursor.
    private var served = 0
    /**
     * served is never reset, so after twelve items in total the feed stays empty for the life of
     * this instance.
     */
    private val feedTotal = 12

    override suspend fun requestOtp(identifier: String): RequestOtpResponseDto {
        delay(300)
        // The response carries the identifier and the fixed code that verifyOtp accepts.
        return RequestOtpResponseDto(identifier, 300, "123456")
    }

    /**
     * The identifier is not checked; only the code decides between tokens and a 401.
     */
    override suspend fun verifyOtp(identifier: String, code: String): TokenResponseDto {
        delay(300)
        // Only the fixed dev code returned by requestOtp is accepted.
        if (code != "123456") throw ApiException(401, "invalid_otp", "That code is not right.")
        return TokenResponseDto("fake-access", "fake-refresh", expiresInSeconds = 3600)
    }

    override suspend fun logout(refreshToken: String) = Unit

    /**
     * Embeds the current profile, so changes from updateProfile or a resume parse show up here.
     */
    override suspend fun me() =
        MeResponseDto("fake-user", "tester@app.example", null, "ACTIVE", now, profile)

    override suspend fun updateProfile(request: UpdateProfileRequestDto): ProfileResponseDto {
        delay(200)
        // Each null request field keeps the old value. A request that sets only headline still
        // raises completionPct to 100 and refreshes updatedAt.
        profile = profile.copy(
            fullName = request.fullName ?: profile.fullName,
            headline = request.headline ?: profile.headline,
            currentRole = request.currentRole ?: profile.currentRole,
            yearsExperience = request.yearsExperience ?: profile.yearsExperience,
            currentLocationCity = request.currentLocationCity ?: profile.currentLocationCity,
            preferredLocations = request.preferredLocations ?: profile.preferredLocations,
            preferredRoles = request.preferredRoles ?: profile.preferredRoles,
            minSalaryInr = request.minSalaryInr ?: profile.minSalaryInr,
            maxSalaryInr = request.maxSalaryInr ?: profile.maxSalaryInr,
            noticePeriodDays = request.noticePeriodDays ?: profile.noticePeriodDays,
            openToRemote = request.openToRemote ?: profile.openToRemote,
            parsedSkills = request.skills ?: profile.parsedSkills,
            completionPct = 100,
            updatedAt = now,
        )
        return profile
    }

    /**
     * Reports whatever percentage the profile holds: 40, 85 or 100 depending on earlier calls. The
     * list of missing items is always empty.
     */
    override suspend fun completion() = CompletionResponseDto(profile.completionPct, emptyList())

    override suspend fun uploadResume(fileName: String, contentType: String, bytes: ByteArray): ResumeResponseDto {
        delay(1200)
        // Resetting the counter makes the next latestResume report PARSING again. This response
        // uses the real byte count, while later polls report 1024.
        resumePolls = 0
        resumeFileName = fileName
        resumeContentType = contentType
        return resumeResponse(status = "PENDING", size = bytes.size.toLong())
    }

    override suspend fun latestResume(): ResumeResponseDto {
        delay(200)
        // PENDING → PARSING on the first poll, PARSED on the second — like a real parse.
        val status = if (resumePolls++ == 0) "PARSING" else "PARSED"
        // Runs on every PARSED poll, so it can lower 100 from updateProfile back to 85.
        if (status == "PARSED") profile = profile.copy(completionPct = 85)
        return resumeResponse(status, size = 1024)
    }

    /**
     * Unlike uploadResume, this has no delay and keeps the stored file name and type.
     */
    override suspend fun reparseResume(): ResumeResponseDto {
        resumePolls = 0
        return resumeResponse(status = "PENDING", size = 1024)
    }

    override suspend fun citySuggestions(query: String, limit: Int): List<String> {
        val q = query.trim()
        // A blank query matches every city, because contains with an empty string is true. A
        // negative limit makes take throw IllegalArgumentException.
        return cities.filter { it.contains(q, ignoreCase = true) }
            .distinct()
            .take(limit)
    }

    override suspend fun skillSuggestions(query: String, limit: Int): List<String> {
        val all = listOf("Kotlin", "Kubernetes", "Compose", "Coroutines", "REST")
        val q = query.trim()
        // Besides substring matches, the query k8s in any letter case also matches Kubernetes.
        return all
            .filter { it.contains(q, ignoreCase = true) || query.equals("k8s", ignoreCase = true) && it == "Kubernetes" }
            .take(limit)
    }

    /**
     * parsed is true exactly when the status is PARSED. The current profile is attached on every
     * status.
     */
    private fun resumeResponse(status: String, size: Long) = ResumeResponseDto(
        id = "fake-resume",
        originalFilename = resumeFileName,
        contentType = resumeContentType,
        sizeBytes = size,
        uploadedAt = now,
        parsed = status == "PARSED",
        parseStatus = status,
        profile = profile,
    )

    override suspend fun feed(limit: Int): FeedResponseDto {
        delay(400)
        // Once the cursor reaches feedTotal, every call returns an empty page.
        if (served >= feedTotal) return FeedResponseDto(emptyList())
        // Page size is the smaller of limit and the remaining items. With limit 5, calls return 5,
        // 5, 2, then empty. A zero or negative limit gives an empty range, so nothing is served.
        val batch = (0 until minOf(limit, feedTotal - served)).map { i ->
            val seq = served + i
            // Worked example for seq 3: the step is 600,000, so salary runs 2,400,000 to
            // 3,800,000. 3 % 3 is 0, so the job is remote. The match score is 72 + 3 * 5 = 87;
            // scores cycle through 72 to 92.
            val salaryStep = seq * 200_000L
            FeedItemDto(
                jobId = "job-$seq",
                title = titles[seq % titles.size],
                company = companies[seq % companies.size],
                locationCity = cities[seq % cities.size],
                isRemote = seq % 3 == 0,
                minSalaryInr = salaryStep + 1_800_000L,
                maxSalaryInr = salaryStep + 3_200_000L,
                employmentType = "FULL_TIME",
                skillsRequired = listOf("Kotlin", "Compose", "Coroutines", "REST"),
                postedAt = now,
                matchScore = 72.0 + (seq % 5) * 5,
                whyMatch = "Your ${profile.currentRole ?: "experience"} lines up with their core stack.",
            )
        }
        // The cursor moves only after the page is built, by the number of items actually returned.
        served += batch.size
        return FeedResponseDto(batch)
    }

    override suspend fun feed(limit: Int, filters: FeedFilters): FeedResponseDto =
        // The fake has no server to filter against, so filters are ignored.
        feed(limit)

    /**
     * Every id gets the same details; only id and applyUrl reflect it.
     */
    override suspend fun job(id: String) = JobResponseDto(
        id = id,
        title = titles.first(),
        company = companies.first(),
        locationCity = cities.first(),
        locationCountry = "India",
        isRemote = true,
        description = "## About the role\n\nBuild delightful mobile experiences with Kotlin Multiplatform.\n\n- Own the Android and iOS clients\n- Partner with design on motion and polish\n- Ship weekly",
        requirements = listOf("4+ years mobile", "Kotlin", "Compose"),
        skillsRequired = listOf("Kotlin", "Compose", "Coroutines", "REST"),
        minSalaryInr = 2_400_000,
        maxSalaryInr = 4_000_000,
        employmentType = "FULL_TIME",
        applyUrl = "https://example.com/apply/$id",
        postedAt = now,
        source = "fake",
    )

    override suspend fun swipe(request: SwipeRequestDto): SwipeResponseDto {
        delay(150)
        // Only RIGHT creates an application, as DEEP_LINKED with no submittedAt, and appends it.
        // SAVE adds a saved job instead. Any other direction records nothing and returns a null
        // application.
        val application = if (request.direction == "RIGHT") {
            ApplicationResponseDto(
                id = "app-${applications.size}",
                jobId = request.jobId,
                jobTitle = titles.first(),
                company = companies.first(),
                status = "DEEP_LINKED",
                applyMethod = "DEEP_LINK",
                applyUrl = "https://example.com/apply/${request.jobId}",
                submittedAt = null,
                createdAt = now,
            ).also { applications.add(it) }
        } else null
        if (request.direction == "SAVE") {
            saved.add(
                SavedJobResponseDto(
                    jobId = request.jobId,
                    title = titles.first(),
                    company = companies.first(),
                    locationCity = cities.first(),
                    isRemote = true,
                    minSalaryInr = 2_400_000,
                    maxSalaryInr = 4_000_000,
                    applyUrl = "https://example.com/apply/${request.jobId}",
                    matchScore = 90.0,
                    savedAt = now,
                )
            )
        }
        return SwipeResponseDto(
            id = "swipe-${request.jobId}",
            jobId = request.jobId,
            direction = request.direction,
            matchScore = 90.0,
            swipedAt = now,
            application = application,
        )
    }

    /**
     * toList returns a copy, so callers cannot change the stored list.
     */
    override suspend fun savedJobs() = saved.toList()

    override suspend fun unsaveJob(jobId: String) {
        // removeAll returns false when no entry matched, which becomes a 404.
        if (!saved.removeAll { it.jobId == jobId }) {
            throw ApiException(404, "not_found", "That job was not saved.")
        }
    }

    override suspend fun applications() = applications.toList()

    /**
     * Routed through updateApplication, so an unknown id gives a 404.
     */
    override suspend fun confirmSubmitted(applicationId: String) =
        updateApplication(applicationId) { it.copy(status = "SUBMITTED", submittedAt = now) }

    /**
     * Unlike confirmSubmitted, withdrawing leaves submittedAt as it was.
     */
    override suspend fun withdraw(applicationId: String) =
        updateApplication(applicationId) { it.copy(status = "WITHDRAWN") }

    private fun updateApplication(
        id: String,
        transform: (ApplicationResponseDto) -> ApplicationResponseDto,
    ): ApplicationResponseDto {
        // Replaces the entry at its own index, so list order is kept. An unknown id throws a 404
        // before transform runs.
        val index = applications.indexOfFirst { it.id == id }
        if (index < 0) throw ApiException(404, "not_found", "Application not found")
        return transform(applications[index]).also { applications[index] = it }
    }
}
