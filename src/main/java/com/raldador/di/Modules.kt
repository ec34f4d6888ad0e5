/*
 * Registers the app's dependencies as Koin singletons (settings, database, token store, HTTP
 * client, accent source, API service and repositories) and starts Koin with them. Koin builds each
 * single lazily on first resolution, then reuses that instance.
 */
package com.raldador.di

import com.russhwolf.settings.Settings
import com.raldador.data.local.TokenStore
import com.raldador.data.local.createDatabase
import com.raldador.data.local.createDatabaseDriver
import com.raldador.data.local.createSecureSettings
import com.raldador.data.network.ApiService
import com.raldador.data.network.CompanyAccentSource
import com.raldador.data.network.FakeApiService
import com.raldador.data.network.KtorApiService
import com.raldador.data.network.createHttpClient
import com.raldador.data.repository.ApplicationRepository
import com.raldador.data.repository.AuthRepository
import com.raldador.data.repository.FeedRepository
import com.raldador.data.repository.ProfileRepository
import com.raldador.data.repository.SavedRepository
import com.raldador.db.RoleonDb
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module

// When true, ApiService resolves to FakeApiService instead of KtorApiService.
var useFakeApi = false

val coreModule = module {
    single<Settings> { createSecureSettings() }
    single<RoleonDb> { createDatabase(createDatabaseDriver()) }
    single { TokenStore(get()) }
    single { createHttpClient(get()) }
    single { CompanyAccentSource() }

    // useFakeApi is read only when ApiService is first resolved, so it must be set before then;
    // changing it later leaves the cached instance unchanged.
    single<ApiService> {
        if (useFakeApi) FakeApiService() else KtorApiService(get())
    }

    single { AuthRepository(get(), get()) }
    single { ProfileRepository(get()) }
    single { FeedRepository(get()) }
    single { ApplicationRepository(get(), get()) }
    single { SavedRepository(get(), get()) }
}

/**
 * Extra modules load after coreModule. startKoin allows one global context, so calling this again
 * without stopping Koin fails.
 */
fun initKoin(extra: List<Module> = emptyList()): KoinApplication = startKoin {
    modules(listOf(coreModule) + extra)
}
