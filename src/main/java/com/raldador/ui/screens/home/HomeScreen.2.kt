package com.raldador.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.raldador.domain.model.FeedFilters
import com.raldador.ui.theme.RoleonColors

/**
 * Each location and each role counts once, while remote and a set minimum salary add one each. For
 * example, remote on, a salary set, two locations and one role gives 4. With nothing set the count
 * is 0.
 */
internal fun FeedFilters.filterCount(): Int =
    (if (remote) 1 else 0) + (if (minSalaryInr != null) 1 else 0) +
        locations.size + roles.size

@Composable
internal fun DeckActions(
    enabled: Boolean,
    onReject: () -> Unit,
    onSave: () -> Unit,
    onAccept: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ActionButton("✕", RoleonColors.coral, enabled, size = 60.dp, fontSize = 26.sp, onReject)
        // Save is drawn smaller than reject and accept, so it reads as the secondary action.
        ActionButton("★", RoleonColors.info, enabled, size = 49.dp, fontSize = 20.sp, onSave)
        ActionButton("✓", RoleonColors.brand, enabled, size = 60.dp, fontSize = 26.sp, onAccept)
    }
}

@Composable
private fun ActionButton(
    text: String,
    color: Color,
    enabled: Boolean,
    size: Dp,
    fontSize: TextUnit,
    onClick: () -> Unit,
) {
    // When disabled, taps are ignored and the border fades to 20% alpha. The surface fill stays,
    // so the circle keeps its shape.
    Box(
        modifier = Modifier
            .size(size)
            .background(RoleonColors.surface, CircleShape)
            .border(2.dp, color.copy(alpha = if (enabled) 1f else 0.2f), CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A disabled glyph switches to the muted colour instead of fading like the border.
        Text(text, color = if (enabled) color else RoleonColors.textMuted, style = MaterialTheme.typography.displaySmall.copy(fontSize = fontSize))
    }
}

@Composable
internal fun EmptyState(modifier: Modifier = Modifier) {
    Text(
        "No more jobs for now. Check back in an hour.",
        modifier = modifier.padding(horizontal = 32.dp),
        color = RoleonColors.textSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
internal fun ErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = RoleonColors.textSecondary, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(16.dp))
        // clickable comes before padding, so the 8dp padding lies inside the tap area and widens
        // the target around the short label.
        Text("Retry", modifier = Modifier.clickable(onClick = onRetry).padding(8.dp), color = RoleonColors.brand, style = MaterialTheme.typography.labelLarge)
    }
}
