/*
 * Draws a placeholder block whose fill is a soft highlight band that sweeps left to right in an
 * endless loop. An infinite transition drives a progress value from 0 to 1 every 1400 ms and
 * restarts at 0. That value is turned into a pixel offset that sets the gradient's start and end.
 * The box is then clipped to the given shape and painted with that brush.
 */
package com.raldador.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonShapes

/** Skeleton shimmer block. */
@Composable
fun ShimmerBox(modifier: Modifier = Modifier, shape: Shape = RoleonShapes.small) {
    val transition = rememberInfiniteTransition(label = "shimmer")
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmerProgress",
    )
    // Maps progress to a band 400 px wide. At progress 0, shift is -400, so the band spans
    // -400..0, just off the left edge. At progress 1, shift is 1200, so the band spans 1200..1600.
    // Offsets are raw pixels, so the sweep distance does not scale with screen density.
    val shift = progress * 1600f - 400f
    // The outer colors match, and the gradient uses the default clamp tiling. So everything
    // outside the 400 px band is plain glassFill, and only the middle shows the brand tint.
    val brush = Brush.linearGradient(
        colors = listOf(
            RoleonColors.glassFill,
            RoleonColors.brand.copy(alpha = 0.18f),
            RoleonColors.glassFill,
        ),
        start = Offset(shift, 0f),
        end = Offset(shift + 400f, 0f),
    )
    // Clip comes before background so the gradient is confined to the shape's outline.
    Box(
        modifier = modifier
            .clip(shape)
            .background(brush),
    )
}
