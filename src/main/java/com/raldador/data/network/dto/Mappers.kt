package com.raldador.data.network.dto

import com.raldador.domain.model.Application
import com.raldador.domain.model.ApplicationStatus
import com.raldador.domain.model.ApplyMethod
import com.raldador.domain.model.AuthTokens
import com.raldador.domain.model.FeedJob
import com.raldador.domain.model.Job
import com.raldador.domain.model.OtpChallenge
import com.raldador.domain.model.Profile
import com.raldador.domain.model.ProfileCompletion
import com.raldador.domain.model.Resume
import com.raldador.domain.model.ResumeParseStatus
import com.raldador.domain.model.SavedJob
import com.raldador.domain.model.SwipeDirection
import com.raldador.domain.model.SwipeResult
import com.raldador.domain.model.User
import com.raldador.domain.model.UserStatus

import kotlinx.datetime.Instant

// DTO → domain mappers. String-typed enums from the wire fall back to a
// default value when the name is not recognised.

private fun String.toInstant(): Instant = Instant.parse(this)
/**
 * Gives null both for a missing value and for text that Instant.parse rejects. The toInstant
 * helper above instead lets the parse exception reach the caller.
 */
private fun String?.toInstantOrNull(): Instant? = this?.let { runCatching { Instant.parse(it) }.getOrNull() }
private inline fun <reified T : Enum<T>> String.toEnum(fallback: T): T =
    runCatching { enumValueOf<T>(this) }.getOrDefault(fallback)

fun TokenResponseDto.toDomain(): AuthTokens =
    AuthTokens(accessToken = accessToken, refreshToken = refreshToken, expiresInSeconds = expiresInSeconds)

fun RequestOtpResponseDto.toDomain(): OtpChallenge =
    OtpChallenge(identifier = identifier, expiresInSeconds = expiresInSeconds, debugCode = debugCode)

/**
 * Skills come from parsedSkills; every other field keeps its own name.
 */
fun ProfileResponseDto.toDomain(): Profile = Profile(
    fullName = fullName,
    headline = headline,
    currentRole = currentRole,
    yearsExperience = yearsExperience,
    currentLocationCity = currentLocationCity,
    currentLocationCountry = currentLocationCountry,
    preferredLocations = preferredLocations,
    preferredRoles = preferredRoles,
    minSalaryInr = minSalaryInr,
    maxSalaryInr = maxSalaryInr,
    noticePeriodDays = noticePeriodDays,
    openToRemote = openToRemote,
    skills = parsedSkills,
    completionPct = completionPct,
)

/**
 * createdAt from the response is not carried into User. The status comparison is exact, so a value
 * differing from a constant name only in letter case becomes UNKNOWN.
 */
fun MeResponseDto.toDomain(): User = User(
    id = id,
    email = email,
    phone = phone,
    status = UserStatus.values().firstOrNull { it.name == status } ?: UserStatus.UNKNOWN,
    profile = profile.toDomain(),
)

fun CompletionResponseDto.toDomain(): ProfileCompletion =
    ProfileCompletion(percent = percent, missingFields = missingFields)

/**
 * uploadedAt goes through the throwing parse, so a malformed timestamp fails this whole mapping
 * instead of leaving the field empty.
 */
fun ResumeResponseDto.toDomain(): Resume = Resume(
    id = id,
    originalFilename = originalFilename,
    sizeBytes = sizeBytes,
    uploadedAt = uploadedAt.toInstant(),
    parsed = parsed,
    parseStatus = ResumeParseStatus.values().firstOrNull { it.name == parseStatus }
        ?: ResumeParseStatus.UNKNOWN,
    parseError = parseError,
    profile = profile.toDomain(),
)

/**
 * postedAt uses the lenient parse: absent or unparseable text gives a null postedAt rather than an
 * exception.
 */
fun FeedItemDto.toDomain(): FeedJob = FeedJob(
    jobId = jobId,
    title = title,
    company = company,
    locationCity = locationCity,
    isRemote = isRemote,
    minSalaryInr = minSalaryInr,
    maxSalaryInr = maxSalaryInr,
    employmentType = employmentType,
    skillsRequired = skillsRequired,
    postedAt = postedAt.toInstantOrNull(),
    matchScore = matchScore,
    whyMatch = whyMatch,
    companyLogoUrl = companyLogoUrl,
)

/**
 * The job description is passed through unchanged.
 */
fun JobResponseDto.toDomain(): Job = Job(
    id = id,
    title = title,
    company = company,
    locationCity = locationCity,
    locationCountry = locationCountry,
    isRemote = isRemote,
    description = description,
    requirements = requirements,
    skillsRequired = skillsRequired,
    minSalaryInr = minSalaryInr,
    maxSalaryInr = maxSalaryInr,
    employmentType = employmentType,
    applyUrl = applyUrl,
    postedAt = postedAt.toInstantOrNull(),
    source = source,
    companyLogoUrl = companyLogoUrl,
)

/**
 * status and applyMethod are looked up independently, each falling back to its own UNKNOWN.
 * submittedAt may come out null, but createdAt must parse or the mapping throws.
 */
fun ApplicationResponseDto.toDomain(): Application = Application(
    id = id,
    jobId = jobId,
    jobTitle = jobTitle,
    company = company,
    status = ApplicationStatus.values().firstOrNull { it.name == status }
        ?: ApplicationStatus.UNKNOWN,
    applyMethod = ApplyMethod.values().firstOrNull { it.name == applyMethod }
        ?: ApplyMethod.UNKNOWN,
    applyUrl = applyUrl,
    submittedAt = submittedAt.toInstantOrNull(),
    failureReason = failureReason,
    createdAt = createdAt.toInstant(),
)

/**
 * Unlike the other lookups here, an unrecognised direction becomes LEFT, so it reads the same as a
 * real left swipe. A null application stays null.
 */
fun SwipeResponseDto.toDomain(): SwipeResult = SwipeResult(
    id = id,
    jobId = jobId,
    direction = SwipeDirection.values().firstOrNull { it.name == direction }
        ?: SwipeDirection.LEFT,
    matchScore = matchScore,
    application = application?.toDomain(),
)

/**
 * savedAt uses the throwing parse, so a malformed value fails the whole mapping.
 */
fun SavedJobResponseDto.toDomain(): SavedJob = SavedJob(
    jobId = jobId,
    title = title,
    company = company,
    locationCity = locationCity,
    isRemote = isRemote,
    minSalaryInr = minSalaryInr,
    maxSalaryInr = maxSalaryInr,
    applyUrl = applyUrl,
    matchScore = matchScore,
    savedAt = savedAt.toInstant(),
    companyLogoUrl = companyLogoUrl,
)
