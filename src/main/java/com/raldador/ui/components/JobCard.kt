/*
 * Renders one full-size job card for a FeedJob by stacking layers in a Box: an accent-tinted
 * gradient, a vertical fade, a large company avatar, a match pill and a bottom-aligned text
 * column. The company logo is looked up once at the top of JobCard, and its accent colour drives
 * heroBrush while the same logo feeds both avatars. Box draws children in declaration order, so
 * each later layer sits above the earlier ones and the text column ends up on top of the fade. The
 * salary, match-reason and skills rows are skipped together with their spacers when their data is
 * missing.
 */
package com.raldador.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.raldador.Strings
import com.raldador.domain.model.FeedJob
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius
import com.raldador.util.EmploymentType
import com.raldador.util.Money
import com.raldador.util.RelativeTime

import kotlin.math.roundToInt

/**
 * A single, large job card.
 *
 * The hero is a gradient band tinted by the company accent, with the company avatar and the
 * match badge on top. The lower portion fades into the background colour and carries
 * title / company / meta / salary / reason / skills.
 */
@Composable
fun JobCard(job: FeedJob, modifier: Modifier = Modifier) {
    // Shared by the hero brush and both avatars, so the tint and both avatar images come from a
    // single lookup.
    val logo = rememberCompanyLogo(job.company, job.companyLogoUrl)
    val shape = RoundedCornerShape(RoleonRadius.xxl)

    // Clipping before the background keeps both gradient layers inside the rounded corners, and
    // the border reuses the same shape so its outline follows the clip.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(shape)
            .background(RoleonColors.surface)
            .border(1.dp, RoleonColors.glassBorder, shape),
    ) {
        // Accent-tinted background.
        Box(
            Modifier
                .fillMaxSize()
                .background(heroBrush(logo.accent)),
        )
        // Fade toward the background colour further down so the text stays legible.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to RoleonColors.background.copy(alpha = 0.05f),
                        0.38f to RoleonColors.background.copy(alpha = 0.42f),
                        0.62f to RoleonColors.background.copy(alpha = 0.88f),
                        1f to RoleonColors.background.copy(alpha = 0.98f),
                    ),
                ),
        )
        // Declared after both gradient layers so it is not faded. Its 112dp top padding leaves
        // room above it for the match pill at 18dp, which is declared later and so would draw over
        // the avatar if the two met.
        CompanyAvatar(
            company = job.company,
            logo = logo,
            size = 116.dp,
            style = MaterialTheme.typography.displayLarge,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 112.dp),
        )

        // Match badge at the top centre.
        MatchPill(
            score = job.matchScore,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 18.dp),
        )

        // Bottom content block.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(22.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Bottom alignment puts the info dot level with the last line of a two-line title. The
            // title's weight takes only the leftover width, so the dot always keeps its full 30dp.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    text = job.title,
                    style = MaterialTheme.typography.displayMedium,
                    color = RoleonColors.white,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.size(12.dp))
                InfoDot()
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                CompanyAvatar(
                    company = job.company,
                    logo = logo,
                    size = 26.dp,
                )
                Spacer(Modifier.size(8.dp))
                Text(
                    text = job.company,
                    style = MaterialTheme.typography.titleMedium,
                    color = RoleonColors.white,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            Spacer(Modifier.height(6.dp))
            // Null parts are dropped first, then distinctBy on the lowercased text removes later
            // repeats and keeps the first. For example, a city of "remote" with isRemote true
            // yields just "remote", not "remote · Remote". If every part is null, the line is an
            // empty string that still takes one line of height.
            Text(
                text = listOfNotNull(
                    job.locationCity,
                    if (job.isRemote) "Remote" else null,
                    EmploymentType.label(job.employmentType),
                    job.postedAt?.let(RelativeTime::format),
                )
                    .distinctBy { it.lowercase() }
                    .joinToString(" · "),
                style = MaterialTheme.typography.bodyMedium,
                color = RoleonColors.textTertiary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // The spacer and the salary text appear only when Money.range returns a value, so a
            // null result leaves no extra gap.
            Money.range(job.minSalaryInr, job.maxSalaryInr)?.let { salary ->
                Spacer(Modifier.height(12.dp))
                Text(salary, style = MaterialTheme.typography.titleMedium, color = RoleonColors.brand)
            }

            // Blank reasons, including whitespace-only ones, are skipped along with their spacer.
            if (job.whyMatch.isNotBlank()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = job.whyMatch,
                    style = MaterialTheme.typography.bodyMedium,
                    color = RoleonColors.textSecondary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            if (job.skillsRequired.isNotEmpty()) {
                Spacer(Modifier.height(14.dp))
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    // At most four chips are shown, and the FlowRow wraps them onto new lines when
                    // they do not fit the width.
                    job.skillsRequired.take(4).forEach { SkillChip(it, false) }
                }
            }
        }
    }
}

@Composable
private fun InfoDot() {
    // A fixed 30dp nearly opaque white circle, with its letter drawn in the background colour so
    // it reads as a cut-out.
    Box(
        modifier = Modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(RoleonColors.white.copy(alpha = 0.92f)),
        contentAlignment = Alignment.Center,
    ) {
        Text("i", style = MaterialTheme.typography.labelLarge, color = RoleonColors.background)
    }
}

@Composable
private fun MatchPill(score: Double, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(RoleonColors.brand, RoundedCornerShape(RoleonRadius.pill))
            .padding(horizontal = 13.dp, vertical = 7.dp),
    ) {
        // The score is rounded but not scaled, so it is expected to arrive already as a
        // percentage: 87.5 shows as 88%. roundToInt throws on NaN.
        Text(
            text = "${score.roundToInt()}% ${Strings.matchSuffix}",
            style = MaterialTheme.typography.labelLarge,
            color = RoleonColors.brandInk,
        )
    }
}

/**
 * With no start or end given, linearGradient runs from the top-left corner to the bottom-right and
 * spaces the three colours evenly: accent at 52% alpha, accent at 16% halfway, then the plain
 * surface colour.
 */
private fun heroBrush(accent: Color): Brush = Brush.linearGradient(
    colors = listOf(
        accent.copy(alpha = 0.52f),
        accent.copy(alpha = 0.16f),
        RoleonColors.surface,
    ),
)
