package com.raldador.ui.screens.applications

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.raldador.domain.model.Application
import com.raldador.domain.model.ApplicationStatus
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius
import com.raldador.util.RelativeTime

@Composable
private fun ApplicationRow(
    application: Application,
    onClick: () -> Unit,
    onContinue: (() -> Unit)?,
    onWithdraw: () -> Unit,
    isWithdrawing: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.lg))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.lg))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight gives the text column all width the right-hand column leaves over, so long titles
        // ellipsize instead of pushing the badge and actions off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = application.jobTitle,
                color = RoleonColors.white,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = application.company,
                color = RoleonColors.textTertiary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = RelativeTime.format(application.submittedAt ?: application.createdAt),
                color = RoleonColors.textMuted,
                style = MaterialTheme.typography.labelSmall,
            )
            // The spacer sits inside the let, so no gap is left when there is no failure reason.
            application.failureReason?.let { reason ->
                Spacer(Modifier.height(6.dp))
                Text(reason, color = RoleonColors.danger, style = MaterialTheme.typography.labelSmall)
            }
        }
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            StatusBadge(group(application.status))
            // Continue is offered for PENDING / DEEP_LINKED, Withdraw additionally for SUBMITTED.
            if (application.status == ApplicationStatus.PENDING ||
                application.status == ApplicationStatus.DEEP_LINKED
            ) {
                // Continue needs both an eligible status and a handler; with a null onContinue it
                // is hidden even for PENDING or DEEP_LINKED.
                if (onContinue != null) {
                    Text(
                        text = "Continue",
                        color = RoleonColors.brand,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier
                            .clickable(onClick = onContinue)
                            .padding(6.dp),
                    )
                }
            }
            if (application.status == ApplicationStatus.PENDING ||
                application.status == ApplicationStatus.DEEP_LINKED ||
                application.status == ApplicationStatus.SUBMITTED
            ) {
                Text(
                    text = if (isWithdrawing) "Withdrawing…" else "Withdraw",
                    color = if (isWithdrawing) RoleonColors.textMuted else RoleonColors.danger,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier
                        .clickable(enabled = !isWithdrawing, onClick = onWithdraw)
                        .padding(6.dp),
                )
            }
        }
    }
}

@Composable
private fun StatusBadge(group: ApplicationGroup) {
    // With no else branch this when must cover every ApplicationGroup, so a new group will not
    // compile until it gets a colour here.
    val color = when (group) {
        ApplicationGroup.SUBMITTED -> RoleonColors.success
        ApplicationGroup.PENDING -> RoleonColors.warning
        ApplicationGroup.FAILED -> RoleonColors.danger
        ApplicationGroup.WITHDRAWN -> RoleonColors.textMuted
    }
    Box(
        modifier = Modifier
            .background(color.copy(alpha = 0.14f), RoundedCornerShape(RoleonRadius.pill))
            .border(1.dp, color.copy(alpha = 0.45f), RoundedCornerShape(RoleonRadius.pill))
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(group.label, color = color, style = MaterialTheme.typography.labelSmall)
    }
}
