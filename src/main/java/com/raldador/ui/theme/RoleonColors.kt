/*
 * Holds the dark palette as ARGB colors that the Material 3 scheme and Modifier.glass read.
 */
package com.raldador.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Roleon dark palette. */
object RoleonColors {
    // Canvas
    val background = Color(0xFF08080B)
    val surface = Color(0xFF0E0E13)
    val surfaceElevated = Color(0xFF15151C)

    // Ink (text)
    val white = Color(0xFFFFFFFF)
    /**
     * Each ink tone is white with a lower alpha byte: B8, 9E, then 7A.
     */
    val textSecondary = Color(0xB8FFFFFF)
    val textTertiary = Color(0x9EFFFFFF)
    val textMuted = Color(0x7AFFFFFF)

    // Brand
    val brand = Color(0xFFC7FF3E)
    val brandLight = Color(0xFFD4FF6B)
    val brandDeep = Color(0xFF8DC400)
    val brandInk = Color(0xFF0A1505)
    /**
     * Same color as brand at alpha 0x80, about half opacity.
     */
    val brandGlow = Color(0x80C7FF3E)

    // Accents
    val mint = Color(0xFF4DE0B5)
    val coral = Color(0xFFFF6F61)

    // Semantics
    val success = Color(0xFF4DE0B5)
    /**
     * Same value as mint.
     */
    val warning = Color(0xFFFFB547)
    val danger = Color(0xFFFF5C5C)
    val info = Color(0xFF5AC8FF)

    // Glass surface tints
    val glassFill = Color(0x0FFFFFFF)
    /**
     * Higher alpha than glassFill, so the border stays visible over the fill.
     */
    val glassBorder = Color(0x1FFFFFFF)

    // Primary action gradient: brand to brandDeep
    val brandGradient: Brush = Brush.linearGradient(listOf(brand, brandDeep))
}
