/*
 * Builds the SQLDelight database: the implementation hands one driver to both the transaction
 * support and the query object, while the nested schema creates two tables at version 1. Callers
 * get the schema and new instances through extension members on the RoleonDb class reference, so
 * the internal class stays hidden.
 */
package com.raldador.db.composeApp

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.raldador.db.RoleonDb
import com.raldador.db.RoleonQueries
import kotlin.reflect.KClass

internal class RoleonDbImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), RoleonDb {
  override val roleonQueries: RoleonQueries = RoleonQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Both tables are made in one create call with no bound parameters, and the jobId primary
      // key keeps at most one saved row per job.
      driver.execute(null, """
          |CREATE TABLE savedJob (
          |    jobId TEXT NOT NULL PRIMARY KEY,
          |    title TEXT NOT NULL,
          |    company TEXT NOT NULL,
          |    locationCity TEXT,
          |    isRemote INTEGER NOT NULL,
          |    minSalaryInr INTEGER,
          |    maxSalaryInr INTEGER,
          |    applyUrl TEXT NOT NULL,
          |    matchScore REAL,
          |    savedAt TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE application (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    jobId TEXT NOT NULL,
          |    jobTitle TEXT NOT NULL,
          |    company TEXT NOT NULL,
          |    status TEXT NOT NULL,
          |    applyMethod TEXT NOT NULL,
          |    applyUrl TEXT,
          |    submittedAt TEXT,
          |    failureReason TEXT,
          |    createdAt TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Migration returns at once for any pair of versions, so no AfterVersion callback passed in is
    // run.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}

/**
 * Lets callers reach the schema as RoleonDb::class.schema.
 */
public val KClass<RoleonDb>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = RoleonDbImpl.Schema

public fun KClass<RoleonDb>.newInstance(driver: SqlDriver): RoleonDb = RoleonDbImpl(driver)
