/*
 * Opens the roleon.db SQLite database with the generated schema using appContext, so it must run
 * after the Application's onCreate.
 */
package com.raldador.data.local

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.raldador.appContext
import com.raldador.db.RoleonDb

internal fun createDatabaseDriver(): SqlDriver =
    AndroidSqliteDriver(RoleonDb.schema, appContext, "roleon.db")
