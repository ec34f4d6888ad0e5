/*
 * Converts applications between database rows and the domain model, storing enums as their names
 * and instants as ISO-8601 text.
 */
package com.raldador.data.repository

import com.raldador.domain.model.Application
import com.raldador.domain.model.ApplicationStatus
import com.raldador.domain.model.ApplyMethod
import kotlinx.datetime.Instant
import com.raldador.db.Application as ApplicationRow

/**
 * An unrecognised status or method name becomes UNKNOWN, and an unparseable submittedAt becomes
 * null, but a malformed createdAt makes Instant.parse throw.
 */
fun ApplicationRow.toDomain(): Application = Application(
    id = id,
    jobId = jobId,
    jobTitle = jobTitle,
    company = company,
    status = ApplicationStatus.entries.firstOrNull { it.name == status } ?: ApplicationStatus.UNKNOWN,
    applyMethod = ApplyMethod.entries.firstOrNull { it.name == applyMethod } ?: ApplyMethod.UNKNOWN,
    applyUrl = applyUrl,
    submittedAt = submittedAt?.let { runCatching { Instant.parse(it) }.getOrNull() },
    failureReason = failureReason,
    createdAt = Instant.parse(createdAt),
)

fun Application.toRow(): ApplicationRow = ApplicationRow(
    id = id,
    jobId = jobId,
    jobTitle = jobTitle,
    company = company,
    status = status.name,
    applyMethod = applyMethod.name,
    applyUrl = applyUrl,
    submittedAt = submittedAt?.toString(),
    failureReason = failureReason,
    createdAt = createdAt.toString(),
)
