package com.raldador.data.repository

import com.raldador.data.network.ApiService
import com.raldador.data.network.dto.toDomain
import com.raldador.db.RoleonDb
import com.raldador.domain.model.Application

/**
 * Applications. Cache-first: cached() reads the local cache, refresh()
 * fetches from the server and replaces the cache. The confirm-submitted /
 * withdraw calls write their result back to the cache.
 */
class ApplicationRepository(
    private val api: ApiService,
    private val db: RoleonDb,
) {
    fun cached(): List<Application> =
        db.roleonQueries.selectApplications().executeAsList().map { it.toDomain() }

    suspend fun refresh(): List<Application> {
        val fresh = api.applications().map { it.toDomain() }
        // Clearing and refilling run in one transaction, so a failure midway rolls back to the
        // previous cache.
        db.transaction {
            db.roleonQueries.clearApplications()
            fresh.forEach { db.roleonQueries.upsertApplication(it.toRow()) }
        }
        // Returns the list as read back from the database, not the fetched list.
        return cached()
    }

    /** User confirmed they submitted externally; the server's updated record is cached. */
    suspend fun confirmSubmitted(applicationId: String): Application {
        // The server call comes first. If it throws, nothing is written to the cache. withdraw
        // follows the same order.
        val updated = api.confirmSubmitted(applicationId).toDomain()
        cache(updated)
        return updated
    }

    suspend fun withdraw(applicationId: String): Application {
        val updated = api.withdraw(applicationId).toDomain()
        cache(updated)
        return updated
    }

    private fun cache(application: Application) {
        db.roleonQueries.upsertApplication(application.toRow())
    }
}
