/*
 * Keeps a local copy of the user's saved jobs in step with the API. refresh fetches from the
 * network, rewrites the savedJob table in one transaction, then reads it back through cached, so
 * its result comes in database order. unsave removes a job on the server before removing the local
 * row, and clear wipes both cached tables together.
 */
package com.raldador.data.repository

import app.cash.sqldelight.Transacter
import com.raldador.data.network.ApiService
import com.raldador.data.network.dto.toDomain
import com.raldador.db.RoleonDb
import com.raldador.db.SavedJob as SavedJobRow
import com.raldador.domain.model.SavedJob
import kotlinx.datetime.Instant

class SavedRepository(
    private val api: ApiService,
    private val db: RoleonDb,
) {
    /** Last-known-good saved jobs read from SQLDelight. */
    fun cached(): List<SavedJob> =
        db.roleonQueries.selectSavedJobs().executeAsList().map {
            SavedJob(
                jobId = it.jobId,
                title = it.title,
                company = it.company,
                locationCity = it.locationCity,
                isRemote = it.isRemote != 0L,
                minSalaryInr = it.minSalaryInr,
                maxSalaryInr = it.maxSalaryInr,
                applyUrl = it.applyUrl,
                matchScore = it.matchScore,
                savedAt = Instant.parse(it.savedAt),
            )
        }

    /** Refresh cache from the API, then return the fresh list. */
    suspend fun refresh(): List<SavedJob> {
        // Fetched before the transaction opens, so a network failure leaves the cache untouched.
        val fresh = api.savedJobs().map { it.toDomain() }
        db.transaction {
            // Clearing first drops jobs no longer saved on the server; sharing the transaction
            // with the inserts means a failure rolls back to the old rows.
            db.roleonQueries.clearSavedJobs()
            fresh.forEach { job ->
                db.roleonQueries.upsertSavedJob(
                    SavedJobRow(
                        jobId = job.jobId,
                        title = job.title,
                        company = job.company,
                        locationCity = job.locationCity,
                        isRemote = if (job.isRemote) 1L else 0L,
                        minSalaryInr = job.minSalaryInr,
                        maxSalaryInr = job.maxSalaryInr,
                        applyUrl = job.applyUrl,
                        matchScore = job.matchScore,
                        savedAt = job.savedAt.toString(),
                    )
                )
            }
        }
        return cached()
    }

    suspend fun unsave(jobId: String) {
        // Server first: if this call throws, the local row stays and the job still shows as saved.
        api.unsaveJob(jobId)
        db.roleonQueries.deleteSavedJob(jobId)
    }

    /** Wipe user-scoped cached data. */
    fun clear() {
        db.transaction {
            db.roleonQueries.clearSavedJobs()
            db.roleonQueries.clearApplications()
        }
    }
}
