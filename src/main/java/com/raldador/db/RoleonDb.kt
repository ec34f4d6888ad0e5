/*
 * Entry point to the SQLDelight database: schema and invoke delegate to extensions on the class,
 * and roleonQueries exposes the statements.
 */
package com.raldador.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.raldador.db.composeApp.newInstance
import com.raldador.db.composeApp.schema

interface RoleonDb : Transacter {
    companion object {
        val schema: SqlSchema<QueryResult.Value<Unit>>
            get() = RoleonDb::class.schema

        /**
         * Lets callers write RoleonDb(driver) to get an instance.
         */
        operator fun invoke(driver: SqlDriver): RoleonDb = RoleonDb::class.newInstance(driver)
    }

    val roleonQueries: RoleonQueries
}
