package com.raldador.ui.screens.saved

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.raldador.domain.model.SavedJob
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius
import com.raldador.util.Money

import kotlin.math.roundToInt

@Composable
private fun SavedCard(job: SavedJob, onClick: () -> Unit, onLongClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.lg))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.lg))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(14.dp),
    ) {
        Text(job.company, style = MaterialTheme.typography.labelSmall, color = RoleonColors.brand,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(6.dp))
        // Titles get up to three lines, and company and location get one, so long text is cut with
        // an ellipsis.
        Text(job.title, style = MaterialTheme.typography.titleMedium, color = RoleonColors.white,
            maxLines = 3, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(10.dp))
        // City and "Remote", case-insensitively de-duplicated; a dash when neither is known.
        Text(
            listOfNotNull(job.locationCity, if (job.isRemote) "Remote" else null)
                .distinctBy { it.lowercase() }.joinToString(" · ").ifBlank { "—" },
            style = MaterialTheme.typography.bodyMedium, color = RoleonColors.textTertiary,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        // The salary row and its spacer appear only when Money.range returns text; a null result
        // leaves no gap.
        Money.range(job.minSalaryInr, job.maxSalaryInr)?.let {
            Spacer(Modifier.height(6.dp))
            Text(it, style = MaterialTheme.typography.bodyMedium, color = RoleonColors.textSecondary)
        }
        job.matchScore?.let {
            Spacer(Modifier.height(6.dp))
            // The score rounds to the nearest whole percent: 72.5 shows as "73% match", 72.4 as
            // "72% match".
            Text("${it.roundToInt()}% match", style = MaterialTheme.typography.labelSmall, color = RoleonColors.brand)
        }
    }
}
