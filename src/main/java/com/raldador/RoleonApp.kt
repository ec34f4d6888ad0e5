package com.raldador

import android.app.Application
import com.raldador.di.initKoin
import com.raldador.di.setUseFakeApi

class RoleonApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before initKoin, because the database driver and secure settings read appContext.
        appContext = this
        setUseFakeApi(false)
        initKoin()
    }
}
