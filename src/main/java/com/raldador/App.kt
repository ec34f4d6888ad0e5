/*
 * Root composable that registers one process-wide Coil image loader, which fetches over Ktor, then
 * renders the UI inside a Koin context.
 */
package com.raldador

import androidx.compose.runtime.Composable
import coil3.ImageLoader
import coil3.compose.setSingletonImageLoaderFactory
import coil3.network.ktor2.KtorNetworkFetcherFactory
import coil3.request.crossfade
import com.raldador.ui.RoleonApp
import com.raldador.util.withReadableBitmaps
import org.koin.compose.KoinContext

@Composable
fun App() {
    setSingletonImageLoaderFactory { context ->
        ImageLoader.Builder(context)
            .components {
                add(KtorNetworkFetcherFactory())
            }
            .withReadableBitmaps()
            .crossfade(true)
            .build()
    }
    // The RoleonApp called here is the imported ui composable, not the Application class of the
    // same name, because an explicit import wins over the same package.
    KoinContext {
        RoleonApp()
    }
}
