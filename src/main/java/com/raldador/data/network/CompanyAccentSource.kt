package com.raldador.data.network

import androidx.compose.ui.graphics.Color
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.compose.resources.decodeToImageBitmap

/**
 * Client-side accent source: downloads the image at a URL, decodes it and
 * takes its [dominantColor]. Results memoize per URL, misses included.
 */
class CompanyAccentSource {
    private val client = HttpClient {
        expectSuccess = true
        install(HttpTimeout) {
            requestTimeoutMillis = 8_000
            connectTimeoutMillis = 8_000
        }
    }
    private val cache = mutableMapOf<String, Color?>()
    private val mutex = Mutex()

    suspend fun accentFor(url: String): Color? {
        // Each lock is released before downloading. Two concurrent misses for one URL may both
        // fetch, and the last write wins.
        mutex.withLock { if (url in cache) return cache[url] }
        // Any failure, including a non-2xx response under expectSuccess or an undecodable image,
        // becomes null and is cached, so it is never retried. A cancelled caller caches nothing.
        val color = runCatching {
            val bytes: ByteArray = client.get(url).body()
            bytes.decodeToImageBitmap().dominantColor()
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        mutex.withLock { cache[url] = color }
        return color
    }
}
