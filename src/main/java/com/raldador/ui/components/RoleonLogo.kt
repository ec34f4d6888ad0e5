/*
 * Draws a brand mark as three rounded strokes laid out on a 64-unit grid, then pairs it with the
 * lowercased app name in a row. The wordmark reuses the mark at its own size, in the mark's
 * default color, beside fixed white text.
 */
package com.raldador.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raldador.Strings
import com.raldador.ui.theme.RoleonColors
import java.util.Locale

@Composable
fun RoleonMark(
    modifier: Modifier = Modifier,
    size: Dp = 28.dp,
    color: Color = RoleonColors.brand,
) {
    Canvas(modifier = modifier.size(size)) {
        // The mark is laid out on a 64x64 grid and scaled to the canvas.
        val scale = this.size.minDimension / 64f
        fun px(value: Float) = value * scale

        val stroke = Stroke(
            width = px(8f),
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        )

        // Y grows downward, so this line drops from (10,32) to (24,46), then rises to the tip at
        // (54,14).
        val r = Path().apply {
            moveTo(px(10f), px(32f))
            lineTo(px(24f), px(46f))
            lineTo(px(54f), px(14f))
        }

        // Both short segments start at the tip and run 12 units, one left and one down, forming a
        // corner there.
        val aHead = Path().apply {
            moveTo(px(54f), px(14f))
            lineTo(px(42f), px(14f))
        }
        val aArm = Path().apply {
            moveTo(px(54f), px(14f))
            lineTo(px(54f), px(26f))
        }

        // All three paths share one color and one stroke, so drawing order does not change the
        // result.
        drawPath(path = r, color = color, style = stroke)
        drawPath(path = aHead, color = color, style = stroke)
        drawPath(path = aArm, color = color, style = stroke)
    }
}

@Composable
fun RoleonWordmark(
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.displaySmall,
    size: Dp = 26.dp,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the size is forwarded, so the mark keeps its default brand color.
        RoleonMark(size = size)
        Text(
            text = Strings.appName.lowercase(Locale.ROOT),
            color = RoleonColors.white,
            style = style,
        )
    }
}
