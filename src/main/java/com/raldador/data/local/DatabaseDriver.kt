/*
 * Wraps a given SqlDriver, such as the Android one, in the generated RoleonDb class.
 */
package com.raldador.data.local

import app.cash.sqldelight.db.SqlDriver
import com.raldador.db.RoleonDb

internal fun createDatabase(driver: SqlDriver): RoleonDb = RoleonDb(driver)
