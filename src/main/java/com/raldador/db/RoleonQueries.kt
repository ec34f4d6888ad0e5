/*
 * Runs the SQL for the savedJob and application tables over one driver. Each select returns a lazy
 * Query that maps cursor columns by position into a caller's mapper or a row class. Each write
 * executes a statement, then calls notifyQueries with its table name so Queries listening on that
 * table re-run. Because the class extends TransacterImpl, writes made inside a transaction defer
 * those notifications until it completes.
 */
package com.raldador.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

class RoleonQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Column indexes 0 to 9 follow the SELECT list; !! appears only on columns the mapper types as
     * non-null, so a NULL there throws when the row is read.
     */
    fun <T : Any> selectSavedJobs(mapper: (jobId: String, title: String, company: String, locationCity: String?, isRemote: Long, minSalaryInr: Long?, maxSalaryInr: Long?, applyUrl: String, matchScore: Double?, savedAt: String) -> T): Query<T> =
        Query(
            1_634_152_174,
            arrayOf("savedJob"),
            driver,
            "Roleon.sq",
            "selectSavedJobs",
            "SELECT savedJob.jobId, savedJob.title, savedJob.company, savedJob.locationCity, savedJob.isRemote, savedJob.minSalaryInr, savedJob.maxSalaryInr, savedJob.applyUrl, savedJob.matchScore, savedJob.savedAt FROM savedJob ORDER BY savedAt DESC",
        ) { cursor ->
            mapper(
                cursor.getString(0)!!,
                cursor.getString(1)!!,
                cursor.getString(2)!!,
                cursor.getString(3),
                cursor.getLong(4)!!,
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getString(7)!!,
                cursor.getDouble(8),
                cursor.getString(9)!!,
            )
        }

    /**
     * Default mapper that packs the ten columns, in order, into the database SavedJob row.
     */
    fun selectSavedJobs(): Query<SavedJob> =
        selectSavedJobs { jobId, title, company, locationCity, isRemote, minSalaryInr, maxSalaryInr, applyUrl, matchScore, savedAt ->
            SavedJob(
                jobId,
                title,
                company,
                locationCity,
                isRemote,
                minSalaryInr,
                maxSalaryInr,
                applyUrl,
                matchScore,
                savedAt,
            )
        }

    /**
     * Same pattern as selectSavedJobs; applyUrl, submittedAt and failureReason may be NULL and
     * pass through unchecked.
     */
    fun <T : Any> selectApplications(mapper: (id: String, jobId: String, jobTitle: String, company: String, status: String, applyMethod: String, applyUrl: String?, submittedAt: String?, failureReason: String?, createdAt: String) -> T): Query<T> =
        Query(
            -2_070_538_222,
            arrayOf("application"),
            driver,
            "Roleon.sq",
            "selectApplications",
            "SELECT application.id, application.jobId, application.jobTitle, application.company, application.status, application.applyMethod, application.applyUrl, application.submittedAt, application.failureReason, application.createdAt FROM application ORDER BY createdAt DESC",
        ) { cursor ->
            mapper(
                cursor.getString(0)!!,
                cursor.getString(1)!!,
                cursor.getString(2)!!,
                cursor.getString(3)!!,
                cursor.getString(4)!!,
                cursor.getString(5)!!,
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9)!!,
            )
        }

    /**
     * Default mapper producing Application rows, newest createdAt first.
     */
    fun selectApplications(): Query<Application> =
        selectApplications { id, jobId, jobTitle, company, status, applyMethod, applyUrl, submittedAt, failureReason, createdAt ->
            Application(
                id,
                jobId,
                jobTitle,
                company,
                status,
                applyMethod,
                applyUrl,
                submittedAt,
                failureReason,
                createdAt,
            )
        }

    fun upsertSavedJob(savedJob: SavedJob) {
        // INSERT OR REPLACE deletes any row that conflicts on a unique or primary key and inserts
        // the new one, so a conflicting save overwrites instead of failing.
        driver.execute(
            697_407_320,
            "INSERT OR REPLACE INTO savedJob (jobId, title, company, locationCity, isRemote, minSalaryInr, maxSalaryInr, applyUrl, matchScore, savedAt) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            10,
        ) {
            // Bind indexes are zero-based and follow the ? placeholders in column order; the 10
            // above is that placeholder count.
            bindString(0, savedJob.jobId)
            bindString(1, savedJob.title)
            bindString(2, savedJob.company)
            // Nullable values such as locationCity bind as SQL NULL.
            bindString(3, savedJob.locationCity)
            bindLong(4, savedJob.isRemote)
            bindLong(5, savedJob.minSalaryInr)
            bindLong(6, savedJob.maxSalaryInr)
            bindString(7, savedJob.applyUrl)
            bindDouble(8, savedJob.matchScore)
            bindString(9, savedJob.savedAt)
        }
        // The same identifier and the table name are passed so every Query registered on savedJob,
        // including selectSavedJobs, is told to re-run.
        notifyQueries(697_407_320) { emit ->
            emit("savedJob")
        }
    }

    fun deleteSavedJob(jobId: String) {
        // Deleting a jobId with no row changes nothing but still notifies listeners.
        driver.execute(-320_157_740, "DELETE FROM savedJob WHERE jobId = ?", 1) {
            bindString(0, jobId)
        }
        notifyQueries(-320_157_740) { emit ->
            emit("savedJob")
        }
    }

    fun clearSavedJobs() {
        // No parameters, so no binder block is passed.
        driver.execute(-1_712_801_533, "DELETE FROM savedJob", 0)
        notifyQueries(-1_712_801_533) { emit ->
            emit("savedJob")
        }
    }

    fun upsertApplication(application: Application) {
        driver.execute(
            -842_103_186,
            "INSERT OR REPLACE INTO application (id, jobId, jobTitle, company, status, applyMethod, applyUrl, submittedAt, failureReason, createdAt) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            10,
        ) {
            bindString(0, application.id)
            bindString(1, application.jobId)
            bindString(2, application.jobTitle)
            bindString(3, application.company)
            bindString(4, application.status)
            bindString(5, application.applyMethod)
            // applyUrl, submittedAt and failureReason bind NULL when absent.
            bindString(6, application.applyUrl)
            bindString(7, application.submittedAt)
            bindString(8, application.failureReason)
            bindString(9, application.createdAt)
        }
        notifyQueries(-842_103_186) { emit ->
            emit("application")
        }
    }

    fun clearApplications() {
        // SavedRepository.clear calls this with clearSavedJobs inside one transaction.
        driver.execute(792_320_477, "DELETE FROM application", 0)
        notifyQueries(792_320_477) { emit ->
            emit("application")
        }
    }
}
