/*
 * Stand-in for the Roleon backend, which can't be had here: a small REST server (Ktor, CIO engine)
 * with every endpoint the app calls, doing the work on in-memory state. Jobs, cities and skills come
 * from stubs/catalogue.json; resumes are read with PDFBox (PDF) or from the DOCX's XML; company logos
 * are plain PNGs in the colour their file name gives; apply links lead to a small form it serves.
 * It is a development server: it hands the one-time code back, as it can send no mail or SMS.
 */
package com.raldador.stubs

import com.raldador.data.network.dto.ApplicationResponseDto
import com.raldador.data.network.dto.CompletionResponseDto
import com.raldador.data.network.dto.FeedItemDto
import com.raldador.data.network.dto.FeedResponseDto
import com.raldador.data.network.dto.JobResponseDto
import com.raldador.data.network.dto.LogoutRequestDto
import com.raldador.data.network.dto.MeResponseDto
import com.raldador.data.network.dto.ProblemDetailDto
import com.raldador.data.network.dto.ProfileResponseDto
import com.raldador.data.network.dto.RefreshRequestDto
import com.raldador.data.network.dto.RequestOtpRequestDto
import com.raldador.data.network.dto.RequestOtpResponseDto
import com.raldador.data.network.dto.ResumeResponseDto
import com.raldador.data.network.dto.SavedJobResponseDto
import com.raldador.data.network.dto.SwipeRequestDto
import com.raldador.data.network.dto.SwipeResponseDto
import com.raldador.data.network.dto.TokenResponseDto
import com.raldador.data.network.dto.UpdateProfileRequestDto
import com.raldador.data.network.dto.VerifyOtpRequestDto
import com.raldador.data.network.dto.toDomain
import com.raldador.domain.usecase.ProfileCompletionRules
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.header
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.util.AttributeKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipInputStream
import javax.imageio.ImageIO

class Backend(
    /** Swipes one user may make in a UTC day. */
    var dailyLimit: Int = 50,
    /** Lifetime of an access token. */
    var accessTokenSeconds: Long = 900,
    /** How long a token refresh takes to answer. */
    var refreshMillis: Long = 0,
) {
    @Serializable
    class Catalogue(val cities: List<String>, val skills: List<String>, val jobs: List<JobResponseDto>)

    class Resume(
        val id: String,
        val fileName: String,
        val contentType: String,
        val bytes: ByteArray,
        val uploadedAt: String,
        var status: String = "PENDING",
        var error: String? = null,
    )

    class Account(val id: String, identifier: String) {
        var email: String? = identifier.takeIf { '@' in it }
        var phone: String? = identifier.takeIf { '@' !in it }
        val createdAt = now()
        var profile = ProfileResponseDto(updatedAt = createdAt)
        var resume: Resume? = null
        val swipes = mutableListOf<SwipeResponseDto>()
        val saved = mutableListOf<SavedJobResponseDto>()
        val applications = mutableListOf<ApplicationResponseDto>()
    }

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    val catalogue: Catalogue = json.decodeFromString(File("stubs/catalogue.json").readText())
    private val random = SecureRandom()
    private val parsing = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val codes = ConcurrentHashMap<String, Pair<String, Instant>>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val accessTokens = ConcurrentHashMap<String, Pair<Account, Instant>>()
    private val refreshTokens = ConcurrentHashMap<String, Account>()
    private lateinit var server: ApplicationEngine
    lateinit var baseUrl: String
        private set

    /** Starts on a free port of this machine, or on [port]. */
    fun start(port: Int = 0): Backend {
        server = embeddedServer(CIO, port = port, host = "127.0.0.1") { routes() }.start()
        baseUrl = "http://127.0.0.1:${runBlocking { server.resolvedConnectors().first().port }}"
        return this
    }

    fun stop() = server.stop(0, 0)

    /** The account of [identifier], created as a sign-in would create it. */
    fun account(identifier: String): Account =
        accounts.getOrPut(identifier) { Account(UUID.randomUUID().toString(), identifier) }

    /** A fresh token pair for [account], as verify-otp and refresh issue it. */
    fun issueTokens(account: Account): TokenResponseDto {
        val access = token()
        val refresh = token()
        accessTokens[access] = account to Instant.now().plusSeconds(accessTokenSeconds)
        refreshTokens[refresh] = account
        return TokenResponseDto(access, refresh, "Bearer", accessTokenSeconds)
    }

    /** Ends every access token issued so far; refresh tokens stay valid. */
    fun expireAccessTokens() = accessTokens.replaceAll { _, (account, _) -> account to Instant.EPOCH }

    /** The code request-otp last sent to [identifier]. */
    fun currentCode(identifier: String): String = codes.getValue(identifier).first

    /** Revokes every refresh token, as a logout everywhere would. */
    fun revokeRefreshTokens() = refreshTokens.clear()

    fun isRefreshTokenValid(token: String) = refreshTokens.containsKey(token)

    private fun token() = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun absolute(url: String) = if (url.startsWith("http")) url else "$baseUrl/$url"

    private fun Application.routes() {
        install(ContentNegotiation) { json(json) }
        // Every endpoint but the auth ones needs a live access token.
        intercept(ApplicationCallPipeline.Plugins) {
            val path = call.request.path()
            if (!path.startsWith("/api/v1/") || path.startsWith("/api/v1/auth/")) return@intercept
            val session = call.request.header(HttpHeaders.Authorization)?.removePrefix("Bearer ")?.let(accessTokens::get)
            if (session == null || session.second.isBefore(Instant.now())) {
                call.problem(HttpStatusCode.Unauthorized, "unauthorized", "Your session has ended. Sign in again.")
                finish()
            } else {
                call.attributes.put(AccountKey, session.first)
            }
        }
        routing {
            route("/api/v1") {
                authRoutes()
                profileRoutes()
                jobRoutes()
            }
            get("/logos/{file}") {
                val rgb = call.parameters["file"]!!.removeSuffix(".png").toIntOrNull(16)
                    ?: return@get call.respond(HttpStatusCode.NotFound)
                val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
                image.setRGB(0, 0, 32, 32, IntArray(32 * 32) { rgb }, 0, 32)
                val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                call.respondBytes(png, ContentType.Image.PNG)
            }
            get("/apply/{jobId}") {
                call.respondText(
                    """<html><body><form><input name="full_name"><input type="email" name="email">""" +
                        """<input name="phone"><button>Submit</button></form></body></html>""",
                    ContentType.Text.Html,
                )
            }
        }
    }

    private fun io.ktor.server.routing.Route.authRoutes() {
        post("/auth/request-otp") {
            val request = call.receive<RequestOtpRequestDto>()
            val code = "%06d".format(random.nextInt(1_000_000))
            codes[request.identifier] = code to Instant.now().plusSeconds(OTP_SECONDS)
            call.respond(RequestOtpResponseDto(request.identifier, OTP_SECONDS, code))
        }
        post("/auth/verify-otp") {
            val request = call.receive<VerifyOtpRequestDto>()
            val (code, expires) = codes[request.identifier]
                ?: return@post call.problem(HttpStatusCode.Unauthorized, "invalid_otp", "That code is not right.")
            if (code != request.code || expires.isBefore(Instant.now())) {
                return@post call.problem(HttpStatusCode.Unauthorized, "invalid_otp", "That code is not right.")
            }
            codes.remove(request.identifier)
            call.respond(issueTokens(account(request.identifier)))
        }
        post("/auth/refresh") {
            delay(refreshMillis)
            val account = refreshTokens.remove(call.receive<RefreshRequestDto>().refreshToken)
                ?: return@post call.problem(HttpStatusCode.Unauthorized, "invalid_refresh_token", "Sign in again.")
            call.respond(issueTokens(account))
        }
        post("/auth/logout") {
            refreshTokens.remove(call.receive<LogoutRequestDto>().refreshToken)
            call.respond(HttpStatusCode.NoContent)
        }
    }

    private fun io.ktor.server.routing.Route.profileRoutes() {
        get("/me") {
            val account = call.account
            call.respond(MeResponseDto(account.id, account.email, account.phone, "ACTIVE", account.createdAt, account.scoredProfile()))
        }
        patch("/me/profile") {
            val request = call.receive<UpdateProfileRequestDto>()
            val account = call.account
            synchronized(account) {
                val p = account.profile
                account.profile = p.copy(
                    fullName = request.fullName ?: p.fullName,
                    headline = request.headline ?: p.headline,
                    currentRole = request.currentRole ?: p.currentRole,
                    yearsExperience = request.yearsExperience ?: p.yearsExperience,
                    currentLocationCity = request.currentLocationCity ?: p.currentLocationCity,
                    currentLocationCountry = request.currentLocationCountry ?: p.currentLocationCountry,
                    preferredLocations = request.preferredLocations ?: p.preferredLocations,
                    preferredRoles = request.preferredRoles ?: p.preferredRoles,
                    minSalaryInr = request.minSalaryInr ?: p.minSalaryInr,
                    maxSalaryInr = request.maxSalaryInr ?: p.maxSalaryInr,
                    noticePeriodDays = request.noticePeriodDays ?: p.noticePeriodDays,
                    openToRemote = request.openToRemote ?: p.openToRemote,
                    parsedSkills = request.skills ?: p.parsedSkills,
                    updatedAt = now(),
                )
            }
            call.respond(account.scoredProfile())
        }
        get("/me/profile/completion") {
            val profile = call.account.profile.toDomain()
            call.respond(CompletionResponseDto(ProfileCompletionRules.percent(profile), ProfileCompletionRules.missingFields(profile)))
        }
        post("/resume") {
            val account = call.account
            var resume: Resume? = null
            call.receiveMultipart().forEachPart { part ->
                if (part is PartData.FileItem && part.name == "file") {
                    resume = Resume(
                        UUID.randomUUID().toString(),
                        part.originalFileName ?: "resume",
                        part.contentType?.toString() ?: "application/octet-stream",
                        part.streamProvider().use { it.readBytes() },
                        now(),
                    )
                }
                part.dispose()
            }
            val uploaded = resume ?: return@post call.problem(HttpStatusCode.BadRequest, "missing_file", "Attach the resume as the part \"file\".")
            if (account.resume?.status in setOf("PENDING", "PARSING")) {
                return@post call.problem(HttpStatusCode.Conflict, "resume_parsing", "Your resume is still being read.")
            }
            account.resume = uploaded
            parse(account, uploaded)
            call.respond(account.resumeDto(uploaded))
        }
        get("/resume") {
            val account = call.account
            val resume = account.resume ?: return@get call.problem(HttpStatusCode.NotFound, "not_found", "No resume uploaded yet.")
            call.respond(account.resumeDto(resume))
        }
        post("/resume/reparse") {
            val account = call.account
            val resume = account.resume ?: return@post call.problem(HttpStatusCode.NotFound, "not_found", "No resume uploaded yet.")
            if (resume.status in setOf("PENDING", "PARSING")) {
                return@post call.problem(HttpStatusCode.Conflict, "resume_parsing", "Your resume is still being read.")
            }
            resume.status = "PENDING"
            resume.error = null
            parse(account, resume)
            call.respond(account.resumeDto(resume))
        }
        get("/suggestions/cities") { call.respond(suggest(catalogue.cities)) }
        get("/suggestions/skills") { call.respond(suggest(catalogue.skills)) }
    }

    private fun io.ktor.server.routing.Route.jobRoutes() {
        get("/feed") {
            val account = call.account
            val query = call.request.queryParameters
            val remote = query["remote"] == "true"
            val minSalary = query["minSalaryInr"]?.toLongOrNull()
            val locations = query.getAll("locations").orEmpty()
            val roles = query.getAll("roles").orEmpty()
            val items = synchronized(account) {
                val swiped = account.swipes.map { it.jobId }.toSet()
                catalogue.jobs
                    .filter { it.id !in swiped && (!remote || it.isRemote) }
                    .filter { minSalary == null || (it.maxSalaryInr ?: it.minSalaryInr ?: 0) >= minSalary }
                    .filter { job -> locations.isEmpty() || locations.any { it.equals(job.locationCity, ignoreCase = true) } }
                    .filter { job -> roles.isEmpty() || roles.any { job.title.contains(it, ignoreCase = true) } }
                    .map { job -> job.feedItem(account.profile) }
                    .sortedByDescending { it.matchScore }
                    .take(query["limit"]?.toIntOrNull() ?: 20)
            }
            call.respond(FeedResponseDto(items, account.dailyRemaining(), dailyLimit))
        }
        get("/jobs/{id}") {
            val job = catalogue.jobs.find { it.id == call.parameters["id"] }
                ?: return@get call.problem(HttpStatusCode.NotFound, "not_found", "That job is no longer listed.")
            call.respond(job.copy(applyUrl = absolute(job.applyUrl), companyLogoUrl = job.companyLogoUrl?.let(::absolute)))
        }
        post("/swipe") {
            val account = call.account
            val request = call.receive<SwipeRequestDto>()
            val job = catalogue.jobs.find { it.id == request.jobId }
                ?: return@post call.problem(HttpStatusCode.NotFound, "not_found", "That job is no longer listed.")
            if (request.direction !in setOf("LEFT", "RIGHT", "SAVE")) {
                return@post call.problem(HttpStatusCode.BadRequest, "invalid_direction", "Swipe LEFT, RIGHT or SAVE.")
            }
            val swipe = synchronized(account) {
                if (account.dailyRemaining() <= 0) return@synchronized null
                val at = now()
                val application = if (request.direction != "RIGHT") null else ApplicationResponseDto(
                    id = UUID.randomUUID().toString(), jobId = job.id, jobTitle = job.title, company = job.company,
                    status = "DEEP_LINKED", applyMethod = "DEEP_LINK", applyUrl = absolute(job.applyUrl), createdAt = at,
                ).also { account.applications.add(0, it) }
                val score = job.feedItem(account.profile).matchScore
                if (request.direction == "SAVE" && account.saved.none { it.jobId == job.id }) {
                    account.saved.add(
                        0,
                        SavedJobResponseDto(
                            job.id, job.title, job.company, job.locationCity, job.isRemote, job.minSalaryInr, job.maxSalaryInr,
                            absolute(job.applyUrl), score, at, job.companyLogoUrl?.let(::absolute),
                        ),
                    )
                }
                SwipeResponseDto(UUID.randomUUID().toString(), job.id, request.direction, score, at, application)
                    .also { account.swipes += it }
            } ?: return@post call.problem(HttpStatusCode.TooManyRequests, "daily_limit_reached", "You have used today's swipes.")
            call.respond(swipe)
        }
        get("/swipes/saved") { call.respond(synchronized(call.account) { call.account.saved.toList() }) }
        delete("/swipes/saved/{jobId}") {
            val account = call.account
            val removed = synchronized(account) { account.saved.removeIf { it.jobId == call.parameters["jobId"] } }
            if (removed) call.respond(HttpStatusCode.NoContent)
            else call.problem(HttpStatusCode.NotFound, "not_found", "That job was not saved.")
        }
        get("/applications") { call.respond(synchronized(call.account) { call.account.applications.toList() }) }
        post("/applications/{id}/confirm-submitted") {
            updateApplication(call) { it.copy(status = "SUBMITTED", submittedAt = now()) }
        }
        post("/applications/{id}/withdraw") {
            updateApplication(call) { it.copy(status = "WITHDRAWN") }
        }
    }

    private suspend fun updateApplication(call: ApplicationCall, change: (ApplicationResponseDto) -> ApplicationResponseDto) {
        val account = call.account
        val updated = synchronized(account) {
            val index = account.applications.indexOfFirst { it.id == call.parameters["id"] }
            if (index < 0) null else change(account.applications[index]).also { account.applications[index] = it }
        } ?: return call.problem(HttpStatusCode.NotFound, "not_found", "No such application.")
        call.respond(updated)
    }

    private fun io.ktor.util.pipeline.PipelineContext<Unit, ApplicationCall>.suggest(catalogue: List<String>): List<String> {
        val q = call.request.queryParameters["q"].orEmpty().trim()
        val limit = call.request.queryParameters["limit"]?.toIntOrNull() ?: 10
        return catalogue.filter { it.contains(q, ignoreCase = true) }
            .sortedBy { !it.startsWith(q, ignoreCase = true) }
            .take(limit)
    }

    /** Ranks [this] for [profile]: shared skills weigh 60, a wanted role 25, a wanted place 15. */
    private fun JobResponseDto.feedItem(profile: ProfileResponseDto): FeedItemDto {
        val mine = profile.parsedSkills.map { it.lowercase() }.toSet()
        val shared = skillsRequired.filter { it.lowercase() in mine }
        val role = (profile.preferredRoles + listOfNotNull(profile.currentRole))
            .firstOrNull { title.contains(it, ignoreCase = true) || it.contains(title, ignoreCase = true) }
        val places = (profile.preferredLocations + listOfNotNull(profile.currentLocationCity)).map { it.lowercase() }
        val place = (locationCity?.lowercase() in places) || (isRemote && profile.openToRemote)
        val score = (if (skillsRequired.isEmpty()) 0.0 else 60.0 * shared.size / skillsRequired.size) +
            (if (role != null) 25.0 else 0.0) + (if (place) 15.0 else 0.0)
        val reasons = listOfNotNull(
            shared.takeIf { it.isNotEmpty() }?.let { "you know ${it.joinToString(", ")}" },
            role?.let { "you want $it roles" },
            if (!place) null else if (isRemote && profile.openToRemote) "it is remote" else "it is in $locationCity",
        )
        return FeedItemDto(
            id, title, company, locationCity, isRemote, minSalaryInr, maxSalaryInr, employmentType, skillsRequired, postedAt,
            matchScore = score,
            whyMatch = if (reasons.isEmpty()) "A new opening you have not seen yet." else "A match because ${reasons.joinToString("; ")}.",
            companyLogoUrl = companyLogoUrl?.let(::absolute),
        )
    }

    private fun Account.dailyRemaining(): Int {
        val today = Instant.now().atZone(ZoneOffset.UTC).toLocalDate()
        return dailyLimit - swipes.count { Instant.parse(it.swipedAt).atZone(ZoneOffset.UTC).toLocalDate() == today }
    }

    private fun Account.scoredProfile() =
        profile.copy(completionPct = ProfileCompletionRules.percent(profile.toDomain()))

    private fun Account.resumeDto(resume: Resume) = ResumeResponseDto(
        resume.id, resume.fileName, resume.contentType, resume.bytes.size.toLong(), resume.uploadedAt,
        parsed = resume.status == "PARSED", parseStatus = resume.status, parseError = resume.error, profile = scoredProfile(),
    )

    /** Reads the resume in the background: PENDING, then PARSING, then PARSED or FAILED. */
    private fun parse(account: Account, resume: Resume) = parsing.launch {
        delay(300)
        resume.status = "PARSING"
        delay(300)
        val text = runCatching { textOf(resume) }.getOrNull()?.takeIf { it.isNotBlank() }
        synchronized(account) {
            if (text == null) {
                resume.error = "No text could be read from ${resume.fileName}."
                resume.status = "FAILED"
                return@synchronized
            }
            val email = Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+").find(text)?.value
            val phone = Regex("\\+?\\d[\\d -]{8,}\\d").find(text)?.value
            val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
            val name = lines.firstOrNull { line -> line.none(Char::isDigit) && '@' !in line && line.split(' ').size in 2..4 }
            val city = catalogue.cities.firstOrNull { Regex("\\b${Regex.escape(it)}\\b", RegexOption.IGNORE_CASE) in text }
            val years = Regex("(\\d+(\\.\\d+)?)\\+?\\s*years?", RegexOption.IGNORE_CASE).find(text)?.groupValues?.get(1)?.toDouble()
            val skills = catalogue.skills.filter { Regex("(?<!\\w)${Regex.escape(it)}(?!\\w)", RegexOption.IGNORE_CASE) in text }
            val p = account.profile
            account.profile = p.copy(
                fullName = name ?: p.fullName,
                currentLocationCity = city ?: p.currentLocationCity,
                yearsExperience = years ?: p.yearsExperience,
                parsedSkills = (p.parsedSkills + skills).distinct(),
                updatedAt = now(),
            )
            if (account.email == null) account.email = email
            if (account.phone == null) account.phone = phone
            resume.status = "PARSED"
        }
    }

    private fun textOf(resume: Resume): String = when {
        resume.contentType == "application/pdf" -> PDDocument.load(resume.bytes).use { PDFTextStripper().getText(it) }
        else -> ZipInputStream(resume.bytes.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.first { it.name == "word/document.xml" }
            zip.readBytes().decodeToString().replace("</w:p>", "\n").replace(Regex("<[^>]+>"), "")
        }
    }

    private suspend fun ApplicationCall.problem(status: HttpStatusCode, code: String, detail: String) =
        respond(status, ProblemDetailDto(code, status.description, detail))

    private val ApplicationCall.account: Account get() = attributes[AccountKey]

    private companion object {
        const val OTP_SECONDS = 300L
        val AccountKey = AttributeKey<Account>("account")
        fun now(): String = Instant.now().toString()
    }
}
