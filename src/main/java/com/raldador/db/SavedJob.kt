/*
 * Holds one row of the savedJob table, with isRemote kept as a Long because its column is an
 * INTEGER.
 */
package com.raldador.db

data class SavedJob(
    val jobId: kotlin.String,
    val title: kotlin.String,
    val company: kotlin.String,
    val locationCity: kotlin.String?,
    val isRemote: kotlin.Long,
    val minSalaryInr: kotlin.Long?,
    val maxSalaryInr: kotlin.Long?,
    val applyUrl: kotlin.String,
    val matchScore: kotlin.Double?,
    val savedAt: kotlin.String,
)
