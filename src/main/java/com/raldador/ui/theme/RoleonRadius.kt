/*
 * Corner radius scale; RoleonShapes maps md through xxl onto Material shapes.
 */
package com.raldador.ui.theme

import androidx.compose.ui.unit.dp

object RoleonRadius {
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
    val pill = 999.dp
}
