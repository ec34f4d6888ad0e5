package com.raldador.data.network

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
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

/**
 * Hue-binned, weighted dominant color: quantize hue into bins of 30deg,
 * accumulate a weight of chroma times value (and weighted r,g,b) per bin,
 * pick the heaviest bin, return the mean color of its members. Returns
 * null for images with no real color at all.
 */
fun ImageBitmap.dominantColor(): Color? {
    val pixels = IntArray(width * height)
    readPixels(pixels)
    val weight = hashMapOf<Int, Float>()
    val rgbSum = hashMapOf<Int, Triple<Float, Float, Float>>()
    for (argb in pixels) {
        val a = (argb ushr 24) and 0xFF
        if (a < 160) continue // transparent / faint — not a color.
        val r = ((argb ushr 16) and 0xFF) / 255f
        val g = ((argb ushr 8) and 0xFF) / 255f
        val b = (argb and 0xFF) / 255f
        val max = maxOf(r, g, b)
        val chroma = max - minOf(r, g, b)
        if (max < 0.15f || chroma < 0.15f) continue // black / white / mono.

        val hue = hueOf(r, g, b, max, chroma)
        // hueOf returns a value in [0, 360), so bin is 0..11. For example, a hue of 45 gives bin
        // 1.
        val bin = (hue / 30f).toInt()
        // Favours vivid, bright pixels: pure red weighs 1 × 1 = 1, while chroma 0.3 at value 0.5
        // weighs 0.15.
        val s = chroma * max
        weight[bin] = (weight[bin] ?: 0f) + s
        val (rs, gs, bs) = rgbSum[bin] ?: Triple(0f, 0f, 0f)
        rgbSum[bin] = Triple(rs + r * s, gs + g * s, bs + b * s)
    }
    val top = weight.maxByOrNull { it.value } ?: return null
    // Require a minimum amount of colored mass in the winning bin.
    if (top.value < 2f) return null
    val (rs, gs, bs) = rgbSum.getValue(top.key)
    // Weighted sums divided by total weight give a weighted mean, so each channel stays in [0, 1].
    return Color(rs / top.value, gs / top.value, bs / top.value)
}

private fun hueOf(r: Float, g: Float, b: Float, mx: Float, chroma: Float): Float {
    // mx came from maxOf, so it equals r, g or b and some branch matches. chroma is at least 0.15
    // here, so there is no division by zero.
    val h = when (mx) {
        r -> 60f * (((g - b) / chroma) % 6f)
        g -> 60f * (((b - r) / chroma) + 2f)
        else -> 60f * (((r - g) / chroma) + 4f)
    }
    return if (h < 0f) h + 360f else h
}
