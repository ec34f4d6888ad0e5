package com.raldador.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The liquid-glass surface. A subtle translucent fill with a 1dp glass border.
 */
fun Modifier.glass(shape: Shape): Modifier =
    this.clip(shape)
        .background(RoleonColors.glassFill)
        .border(1.dp, RoleonColors.glassBorder, shape)
