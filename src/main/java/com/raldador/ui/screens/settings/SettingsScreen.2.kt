package com.raldador.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius

private const val APP_VERSION = "0.1.0"

@Composable
internal fun AlexaCard(available: Boolean, onConnect: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.lg))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.lg))
            .padding(18.dp),
    ) {
        Text("RoleOn on Alexa", color = RoleonColors.white, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(6.dp))
        Text(
            "Hear new job matches on your Echo and prepare applications by voice.",
            color = RoleonColors.textTertiary,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(14.dp))
        // When unavailable, no button is built, so onConnect cannot be called from this card.
        if (available) {
            PrimaryButton("Connect Alexa", onClick = onConnect)
        } else {
            Text(
                "Available after the Alexa skill is published.",
                color = RoleonColors.warning,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            "Employer websites still open in RoleOn for your final review.",
            color = RoleonColors.textMuted,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
internal fun AccountCard(title: String, subtitle: String, percent: Int) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.lg))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.lg))
            .padding(18.dp),
    ) {
        Text(title, color = RoleonColors.white, style = MaterialTheme.typography.displaySmall)
        // A blank subtitle drops both its text and the 4dp spacer above it, so the title sits 10dp
        // above the percent line.
        if (subtitle.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(subtitle, color = RoleonColors.textTertiary, style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(10.dp))
        // Percent is shown as given, with no clamping. The colour switches at 80: 79 shows warning
        // and 80 shows brand.
        Text(
            "$percent% complete",
            color = if (percent >= 80) RoleonColors.brand else RoleonColors.warning,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
private fun SettingsRow(
    title: String,
    color: Color = RoleonColors.white,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.md))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.md))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = color, style = MaterialTheme.typography.bodyLarge)
        Text("›", color = RoleonColors.textMuted, style = MaterialTheme.typography.titleMedium)
    }
}
