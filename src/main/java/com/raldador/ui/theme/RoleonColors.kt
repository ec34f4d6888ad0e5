package com.raldador.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Roleon dark palette. */
object RoleonColors {
    // Canvas
    val Background = Color(0xFF08080B)
    val Surface = Color(0xFF0E0E13)
    val SurfaceElevated = Color(0xFF15151C)

    // Ink (text)
    val White = Color(0xFFFFFFFF)
    /**
     * The top byte is alpha. 0xB8 is 184/255, so about 72% white; Tertiary is about 62% and Muted
     * about 48%.
     */
    val TextSecondary = Color(0xB8FFFFFF)
    val TextTertiary = Color(0x9EFFFFFF)
    val TextMuted = Color(0x7AFFFFFF)

    // Brand
    val Brand = Color(0xFFC7FF3E)
    val BrandLight = Color(0xFFD4FF6B)
    val BrandDeep = Color(0xFF8DC400)
    val BrandInk = Color(0xFF0A1505)
    val BrandGlow = Color(0x80C7FF3E)

    // Accents
    val Mint = Color(0xFF4DE0B5)
    val Coral = Color(0xFFFF6F61)

    // Semantics
    val Success = Color(0xFF4DE0B5)
    val Warning = Color(0xFFFFB547)
    val Danger = Color(0xFFFF5C5C)
    val Info = Color(0xFF5AC8FF)

    // Glass surface tints
    val GlassFill = Color(0x0FFFFFFF)
    /**
     * About 12% white. It also feeds the Material outline color, so changing it restyles outlines
     * too.
     */
    val GlassBorder = Color(0x1FFFFFFF)

    // Primary action gradient: Brand to BrandDeep
    val BrandGradient: Brush = Brush.linearGradient(listOf(Brand, BrandDeep))
}
