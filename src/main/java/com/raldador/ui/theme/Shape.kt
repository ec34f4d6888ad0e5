package com.raldador.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

/** Radius scale mapped onto Material 3 shapes. */
val RoleonShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(RoleonRadius.md),
    medium = RoundedCornerShape(RoleonRadius.lg),
    large = RoundedCornerShape(RoleonRadius.xl),
    extraLarge = RoundedCornerShape(RoleonRadius.xxl),
)
