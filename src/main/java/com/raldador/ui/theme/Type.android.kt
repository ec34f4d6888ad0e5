/*
 * Supplies the platform sans-serif family for RoleonTheme's typography.
 */
package com.raldador.ui.theme

import androidx.compose.ui.text.font.FontFamily

fun roleonFontFamily(): FontFamily = FontFamily.SansSerif
