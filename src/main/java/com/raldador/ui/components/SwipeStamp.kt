/*
 * Renders the tilted, outlined word stamped over a swipe card. SwipeStamp maps a direction to its
 * text, color and tilt angle. It then passes these to the private StampBadge, which applies the
 * caller-driven opacity, the rotation, the border and the padding.
 */
package com.raldador.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raldador.domain.model.SwipeDirection
import com.raldador.ui.theme.RoleonColors

/**
 * A colored, tilted rubber-stamp label — APPLY / PASS / SAVE — whose opacity is
 * driven by the caller as the card is dragged.
 */
@Composable
fun SwipeStamp(
    direction: SwipeDirection,
    alpha: Float,
    modifier: Modifier = Modifier,
) {
    // The when has no else branch, so it compiles only because these three cases cover
    // SwipeDirection. Any new direction needs a branch here.
    val (label, color, rotation) = when (direction) {
        // Angles are in degrees, and positive means clockwise. APPLY tilts 14° counter-clockwise,
        // PASS tilts 14° clockwise, and SAVE gets only a slight tilt.
        SwipeDirection.RIGHT -> Triple("APPLY", RoleonColors.brand, -14f)
        SwipeDirection.LEFT -> Triple("PASS", RoleonColors.coral, 14f)
        SwipeDirection.SAVE -> Triple("SAVE", RoleonColors.info, -6f)
    }
    StampBadge(label = label, color = color, rotation = rotation, alpha = alpha, modifier = modifier)
}

@Composable
private fun StampBadge(
    label: String,
    color: Color,
    rotation: Float,
    alpha: Float,
    modifier: Modifier,
) {
    // Alpha is clamped, so a drag ratio of 1.3 draws fully opaque and -0.2 draws invisible, never
    // an invalid alpha. Rotation wraps the border and padding, so the outline and text tilt
    // together. Padding after the border keeps the text 16 dp and 8 dp inside the outline.
    Box(
        modifier = modifier
            .alpha(alpha.coerceIn(0f, 1f))
            .rotate(rotation)
            .border(width = 4.dp, color = color, shape = RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The text keeps displaySmall's other settings but fixes the size at 30 sp with 2 sp
        // letter spacing.
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.displaySmall.copy(
                fontSize = 30.sp,
                letterSpacing = 2.sp,
            ),
        )
    }
}
