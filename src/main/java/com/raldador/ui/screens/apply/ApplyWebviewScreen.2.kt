package com.raldador.ui.screens.apply

import androidx.compose.foundation.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius

/**
 * The "browser hand-off" card. It tells the user the application opened in the
 * browser, offers a link to open the page, and offers the in-app form as a
 * fallback. When [unavailable] is true the copy says the link is unavailable
 * instead of claiming anything opened.
 */
@Composable
internal fun BrowserHandoff(
    unavailable: Boolean,
    onOpenInBrowser: () -> Unit,
    onUseInAppForm: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text =
                if (unavailable) {
                    "This application link is unavailable. Try another job."
                } else {
                    "Your application opened in your browser. Return here when you're done."
                },
            color = RoleonColors.textSecondary,
            textAlign = TextAlign.Center,
            style = androidx.compose.material3.MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Both actions are always shown, even when unavailable is true. Only the message above
        // changes.
        Text(
            text = "Open in browser",
            modifier =
                Modifier
                    .clickable(onClick = onOpenInBrowser)
                    .padding(10.dp),
            color = RoleonColors.brand,
            style = androidx.compose.material3.MaterialTheme.typography.labelLarge,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Use in-app form",
            modifier =
                Modifier
                    .clickable(onClick = onUseInAppForm)
                    .padding(10.dp),
            color = RoleonColors.textMuted,
            style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
        )
    }
}

/** Pill-shaped "Done" button; shows a spinner and ignores clicks while [loading]. */
@Composable
internal fun DoneButton(
    loading: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(RoleonRadius.pill)
    Box(
        modifier =
            Modifier
                .background(color = RoleonColors.brand, shape = shape)
                .clickable(enabled = !loading, onClick = onClick)
                .padding(horizontal = 22.dp, vertical = 11.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner replaces the label rather than sitting beside it, so the pill keeps a single
        // centred child in both states.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = RoleonColors.brandInk,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = "Done",
                color = RoleonColors.brandInk,
                style = androidx.compose.material3.MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * Full-width message strip. isError switches both the border and the text to the danger color;
 * otherwise they use the glass border and secondary text color.
 */
@Composable
internal fun Banner(
    message: String,
    isError: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(RoleonRadius.md)
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(color = RoleonColors.surfaceElevated, shape = shape)
                .border(1.dp, if (isError) RoleonColors.danger else RoleonColors.glassBorder, shape)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = message,
            color = if (isError) RoleonColors.danger else RoleonColors.textSecondary,
            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(0.dp))
    }
}
