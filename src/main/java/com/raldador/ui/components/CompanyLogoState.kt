package com.raldador.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * The avatar shows the logo only when loaded is true and painter is non-null.
 */
data class CompanyLogoState(
    val painter: Painter?,
    val loaded: Boolean,
    val accent: Color
)
