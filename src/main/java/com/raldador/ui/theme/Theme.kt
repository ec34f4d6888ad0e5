package com.raldador.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Material 3 dark color scheme mapped from the Roleon palette. */
private val RoleonColorScheme = darkColorScheme(
    primary = RoleonColors.Brand,
    onPrimary = RoleonColors.BrandInk,
    primaryContainer = RoleonColors.BrandDeep,
    onPrimaryContainer = RoleonColors.BrandInk,
    secondary = RoleonColors.Mint,
    onSecondary = RoleonColors.BrandInk,
    background = RoleonColors.Background,
    onBackground = RoleonColors.White,
    surface = RoleonColors.Surface,
    onSurface = RoleonColors.White,
    surfaceVariant = RoleonColors.SurfaceElevated,
    onSurfaceVariant = RoleonColors.TextSecondary,
    error = RoleonColors.Danger,
    outline = RoleonColors.GlassBorder,
)

@Composable
fun RoleonTheme(content: @Composable () -> Unit) {
    // Unkeyed remember builds the Typography once while RoleonTheme stays composed. Recompositions
    // reuse it instead of allocating a new one.
    val typography = remember { roleonTypography(roleonFontFamily()) }
    // Styles that roleonTypography leaves unset keep Material 3 defaults.
    MaterialTheme(
        colorScheme = RoleonColorScheme,
        shapes = RoleonShapes,
        typography = typography,
        content = content,
    )
}
