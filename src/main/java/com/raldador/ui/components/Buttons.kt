/*
 * Two full-width 54 dp pill buttons that share one height and shape: a gradient primary button
 * that can show a spinner, and a glass secondary button. Both register clicks through clickable
 * with Role.Button, so accessibility services announce them as buttons.
 */
package com.raldador.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius
import com.raldador.ui.theme.glass

/** The brand-gradient primary action; a spinner replaces the text while [loading]. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // When disabled, the gradient gives way to a flat elevated-surface colour. Loading keeps the
    // gradient but makes the box unclickable, so taps during a request are ignored.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp)
            .clip(RoundedCornerShape(RoleonRadius.pill))
            .background(if (enabled) RoleonColors.brandGradient else SolidColor(RoleonColors.surfaceElevated))
            .clickable(enabled = enabled && !loading, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (loading) {
            // The 22 dp spinner fits well inside the fixed 54 dp height, so the button keeps its
            // size when the label is swapped out.
            CircularProgressIndicator(Modifier.size(22.dp), color = RoleonColors.brandInk, strokeWidth = 2.dp)
        } else {
            Text(
                text,
                color = if (enabled) RoleonColors.brandInk else RoleonColors.textMuted,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/** The secondary action on a glass surface. */
@Composable
fun GlassButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Unlike PrimaryButton there is no loading state, and the glass background does not change
    // when disabled; only the text colour shows the enabled state.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp)
            .glass(RoundedCornerShape(RoleonRadius.pill))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = if (enabled) RoleonColors.white else RoleonColors.textMuted,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
