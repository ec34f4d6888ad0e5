package com.raldador.ui.screens.onboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.raldador.ui.theme.RoleonColors

private val slides = listOf(
    "Your resume. Your role. On.",
    "Swipe right. Apply instantly.",
    "AI matches you to jobs that actually fit."
)

/**
 * Draws count 8 dp circles spaced 8 dp apart; the one at selected fades to the brand colour.
 */
@Composable
private fun PagerDots(count: Int, selected: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        // Each dot owns its own animation by position; count 0 draws nothing, and a selected
        // outside 0 until count highlights none.
        repeat(count) { i ->
            val color by animateColorAsState(
                if (i == selected) RoleonColors.brand else RoleonColors.glassBorder,
                label = "dot"
            )
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(color, CircleShape)
            )
        }
    }
}
