package com.raldador.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Roleon type scale.
 */
fun roleonTypography(family: FontFamily): Typography = Typography(
    displayLarge = TextStyle(
        fontFamily = family, fontWeight = FontWeight.Bold, fontSize = 34.sp,
        lineHeight = 40.sp, letterSpacing = (-1.0).sp,
    ),
    displayMedium = TextStyle(
        fontFamily = family, fontWeight = FontWeight.Bold, fontSize = 26.sp,
        lineHeight = 32.sp, letterSpacing = (-0.65).sp,
    ),
    displaySmall = TextStyle(
        fontFamily = family, fontWeight = FontWeight.SemiBold, fontSize = 20.sp,
        lineHeight = 26.sp, letterSpacing = (-0.4).sp,
    ),
    headlineSmall = TextStyle(
        fontFamily = family, fontWeight = FontWeight.Bold, fontSize = 22.sp,
        lineHeight = 28.sp, letterSpacing = (-0.44).sp,
    ),
    titleMedium = TextStyle(
        fontFamily = family, fontWeight = FontWeight.SemiBold, fontSize = 16.sp,
        lineHeight = 22.sp, letterSpacing = (-0.16).sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = family, fontSize = 16.sp,
        lineHeight = 24.sp, letterSpacing = (-0.08).sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = family, fontSize = 14.sp,
        lineHeight = 20.sp, letterSpacing = (-0.07).sp,
    ),
    labelLarge = TextStyle(
        fontFamily = family, fontWeight = FontWeight.SemiBold, fontSize = 15.sp,
        lineHeight = 20.sp, letterSpacing = (-0.15).sp,
    ),
    labelSmall = TextStyle(
        fontFamily = family, fontSize = 12.sp,
        lineHeight = 16.sp, letterSpacing = 0.72.sp,
    ),
)
