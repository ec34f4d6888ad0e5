/*
 * Application subclass that, at process start, stores its context in appContext for the SQLite
 * driver factory, marks the real API in use and then starts Koin.
 */
package com.raldador

import android.app.Application
import android.content.Context
import com.raldador.di.initKoin
import com.raldador.di.useFakeApi

class RoleonApp : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        useFakeApi = false
        initKoin()
    }
}

/** The application context, assigned in [RoleonApp.onCreate]. */
lateinit var appContext: Context
