package com.raldador.data.local

import app.cash.sqldelight.db.SqlDriver
import com.raldador.db.RoleonDb

/**
 * Each platform supplies its own SqlDriver through a matching actual declaration.
 */
internal expect fun createDatabaseDriver(): SqlDriver

internal fun createDatabase(driver: SqlDriver): RoleonDb = RoleonDb(driver)
