/*
 * Wraps content in MaterialTheme with the Roleon dark color scheme, shapes and typography, so
 * descendant composables read these values through MaterialTheme.
 */
package com.raldador.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Material 3 dark color scheme mapped from the Roleon palette. */
private val RoleonColorScheme = darkColorScheme(
    primary = RoleonColors.brand,
    onPrimary = RoleonColors.brandInk,
    primaryContainer = RoleonColors.brandDeep,
    onPrimaryContainer = RoleonColors.brandInk,
    secondary = RoleonColors.mint,
    onSecondary = RoleonColors.brandInk,
    background = RoleonColors.background,
    onBackground = RoleonColors.white,
    surface = RoleonColors.surface,
    onSurface = RoleonColors.white,
    surfaceVariant = RoleonColors.surfaceElevated,
    onSurfaceVariant = RoleonColors.textSecondary,
    error = RoleonColors.danger,
    outline = RoleonColors.glassBorder,
)

@Composable
fun RoleonTheme(content: @Composable () -> Unit) {
    // remember keeps the built Typography across recompositions, so its nine text styles are not
    // rebuilt each time.
    val typography = remember { roleonTypography(roleonFontFamily()) }
    // Typography slots that roleonTypography leaves unset keep Material's default styles.
    MaterialTheme(
        colorScheme = RoleonColorScheme,
        shapes = RoleonShapes,
        typography = typography,
        content = content,
    )
}
