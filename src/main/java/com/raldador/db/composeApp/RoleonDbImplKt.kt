package com.raldador.db.composeApp

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.raldador.db.RoleonDb
import kotlin.reflect.KClass

public val KClass<RoleonDb>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = RoleonDbImpl.Schema

/**
 * Lets callers write RoleonDb::class.newInstance(driver) while RoleonDbImpl stays internal.
 */
public fun KClass<RoleonDb>.newInstance(driver: SqlDriver): RoleonDb = RoleonDbImpl(driver)
