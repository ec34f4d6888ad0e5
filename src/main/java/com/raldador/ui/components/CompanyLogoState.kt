package com.raldador.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import com.raldador.data.network.CompanyAccentSource
import com.raldador.ui.theme.RoleonColors
import com.raldador.util.CompanyLogo
import org.koin.compose.koinInject
import kotlin.math.abs

/**
 * The avatar shows the logo only when loaded is true and painter is non-null.
 */
data class CompanyLogoState(
    val painter: Painter?,
    val loaded: Boolean,
    val accent: Color
)

/**
 * Resolves a company's logo painter plus an accent tint. The tint starts as a deterministic
 * palette colour for the company and is replaced by the accent that [CompanyAccentSource]
 * derives from the logo URL, when it yields one.
 */
@Composable
fun rememberCompanyLogo(company: String, logoUrl: String?): CompanyLogoState {
    val url = CompanyLogo.urlFor(company, logoUrl)
    val painter = url?.let { rememberAsyncImagePainter(it) }
    val success = painter?.state?.collectAsState()?.value is AsyncImagePainter.State.Success
    val source = koinInject<CompanyAccentSource>()
    // Keyed on company and url so that a change resets the tint to the new company's fallback
    // instead of keeping an earlier accent.
    var tint by remember(company, url) { mutableStateOf(fallbackTint(company)) }
    LaunchedEffect(url) {
        val logoUrl = url ?: return@LaunchedEffect
        val extracted = source.accentFor(logoUrl)
        // A null accent keeps the fallback tint.
        if (extracted != null) tint = extracted
    }
    return CompanyLogoState(painter, success, tint)
}

private fun fallbackTint(company: String): Color {
    val palette = listOf(
        RoleonColors.brand, RoleonColors.mint, RoleonColors.info,
        RoleonColors.brandDeep, RoleonColors.coral
    )
    var hash = 7
    company.forEach { hash = hash * 31 + it.code }
    // Hash arithmetic wraps on overflow but stays the same for a given name; for "A", 7*31+65 =
    // 282, and 282 % 5 = 2 picks info.
    return palette[abs(hash) % palette.size]
}
