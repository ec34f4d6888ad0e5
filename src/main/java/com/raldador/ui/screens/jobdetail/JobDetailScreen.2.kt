package com.raldador.ui.screens.jobdetail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.raldador.domain.model.Job
import com.raldador.ui.components.CompanyAvatar
import com.raldador.ui.components.GlassButton
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.components.SkillChip
import com.raldador.ui.theme.RoleonColors
import com.raldador.util.EmploymentType
import com.raldador.util.Money
import com.raldador.util.RelativeTime

/**
 * Emits several sibling nodes with no container of its own, so the caller's layout decides how
 * they stack.
 */
@Composable
fun JobBody(job: Job, whyMatch: String?, isMatched: (String) -> Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CompanyAvatar(
            name = job.company,
            logoUrl = job.companyLogoUrl,
            size = 56.dp,
            textStyle = MaterialTheme.typography.displaySmall,
        )
        Spacer(Modifier.size(14.dp))
        Column {
            Text(
                job.company,
                style = MaterialTheme.typography.titleMedium,
                color = RoleonColors.white,
            )
            // City and "Remote" are de-duplicated case-insensitively, so a city already stored as
            // "remote" with isRemote set shows once. For example, "Pune" plus remote gives "Pune ·
            // Remote", and neither present falls back to "Location not stated".
            val place = listOfNotNull(
                job.locationCity,
                if (job.isRemote) "Remote" else null,
            ).distinctBy { it.lowercase() }.joinToString(" · ").ifBlank { "Location not stated" }
            Text(
                place, style = MaterialTheme.typography.bodyMedium, color = RoleonColors.textTertiary,
            )
        }
    }

    Spacer(Modifier.height(20.dp))
    Text(
        job.title,
        style = MaterialTheme.typography.displayMedium,
        color = RoleonColors.white,
    )
    Spacer(Modifier.height(16.dp))
    // When Money.range returns null, the salary and its 8dp spacer are both skipped.
    Money.range(job.minSalaryInr, job.maxSalaryInr)?.let { salary ->
        Text(salary, style = MaterialTheme.typography.titleMedium, color = RoleonColors.brand)
        Spacer(Modifier.height(8.dp))
    }
    // Missing employment type, missing postedAt and blank source are each dropped from the line.
    // If all three are absent, an empty text still takes up space.
    Text(
        listOfNotNull(
            EmploymentType.label(job.employmentType)?.lowercase(),
            job.postedAt?.let { "posted ${RelativeTime.format(it)}" },
            job.source.takeIf { it.isNotBlank() }?.let { "via $it" },
        ).joinToString(" · "),
        style = MaterialTheme.typography.labelSmall,
        color = RoleonColors.textMuted,
    )

    // A null or blank reason hides the card together with its spacer.
    if (!whyMatch.isNullOrBlank()) {
        Spacer(Modifier.height(20.dp))
        WhyMatch(whyMatch)
    }

    if (job.skillsRequired.isNotEmpty()) {
        Spacer(Modifier.height(24.dp))
        SectionTitle("Required skills")
        Spacer(Modifier.height(12.dp))
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // isMatched runs for every skill on each recomposition of this row.
            job.skillsRequired.forEach { skill ->
                SkillChip(text = skill, matched = isMatched(skill))
            }
        }
    }

    job.description?.takeIf { it.isNotBlank() }?.let { description ->
        Spacer(Modifier.height(24.dp))
        SectionTitle("About the role")
        Spacer(Modifier.height(12.dp))
        Text(
            description,
            style = MaterialTheme.typography.bodyLarge,
            color = RoleonColors.textSecondary,
        )
    }

    if (job.requirements.isNotEmpty()) {
        Spacer(Modifier.height(24.dp))
        SectionTitle("Requirements")
        Spacer(Modifier.height(8.dp))
        job.requirements.forEach { req ->
            Text(
                "•  $req",
                style = MaterialTheme.typography.bodyLarge,
                color = RoleonColors.textSecondary,
                modifier = Modifier.padding(vertical = 3.dp),
            )
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.displaySmall, color = RoleonColors.white)
}

@Composable
private fun WhyMatch(whyMatch: String) {
    // Starts collapsed, and the state lives only while this card stays in composition.
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.brand.copy(alpha = 0.1f), MaterialTheme.shapes.medium)
            .border(1.dp, RoleonColors.brand.copy(alpha = 0.35f), MaterialTheme.shapes.medium)
            .clickable { expanded = !expanded }
            .padding(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Why this match", style = MaterialTheme.typography.titleMedium, color = RoleonColors.brand)
            Text(
                if (expanded) "−" else "+",
                style = MaterialTheme.typography.titleMedium,
                color = RoleonColors.brand,
            )
        }
        AnimatedVisibility(visible = expanded) {
            Text(
                whyMatch,
                style = MaterialTheme.typography.bodyLarge,
                color = RoleonColors.textSecondary,
                modifier = Modifier.padding(top = 10.dp),
            )
        }
    }
}

@Composable
fun StickyActions(saving: Boolean, onApply: () -> Unit, onSave: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.background)
            .padding(horizontal = 24.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weights 1 and 1.4 give Save about 42% and Apply about 58% of the width left after the
        // 12dp gap.
        Box(Modifier.weight(1f)) {
            GlassButton(
                label = "Save",
                onClick = onSave,
                enabled = !saving,
            )
        }
        Box(Modifier.weight(1.4f)) {
            PrimaryButton(
                label = "Apply now",
                onClick = onApply,
                loading = saving,
            )
        }
    }
}
