/*
 * Shows a modal bottom sheet where the user edits feed filters: a remote-only switch, a
 * minimum-salary slider and two chip lists for locations and roles. All controls read from and
 * write to one local draft, replacing it with a copy on each edit so the sheet recomposes. Nothing
 * reaches the caller until the apply button passes the draft to onApply. Dismissing the sheet only
 * calls onDismiss and drops the draft.
 */
package com.raldador.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.raldador.Strings
import com.raldador.domain.model.FeedFilters
import com.raldador.ui.components.ChipInput
import com.raldador.ui.components.GlassButton
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.theme.RoleonColors
import com.raldador.util.Money

// Upper bound of the salary slider (₹1 Cr) and its snap granularity (₹1 L).
private const val MAX_SALARY = 10_000_000L

private const val SALARY_STEP = 100_000L

/**
 * The feed's filter sheet. Edits a draft copy of [initial] and hands it to [onApply] on
 * "Show jobs"; Clear resets every filter.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedFilterSheet(
    initial: FeedFilters,
    onDismiss: () -> Unit,
    onApply: (FeedFilters) -> Unit,
) {
    // The draft is remembered without keys, so a new initial passed while the sheet stays composed
    // is ignored. The draft starts again from initial only when the sheet re-enters composition.
    var filters by remember { mutableStateOf(initial) }
    // A null minimum means no salary floor. It is shown as 0 so the label and slider always have a
    // number, and the slider turns 0 back into null.
    val minSalary = filters.minSalaryInr ?: 0L

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = RoleonColors.surfaceElevated,
        contentColor = RoleonColors.white,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(Strings.feedFiltersTitle, style = MaterialTheme.typography.headlineSmall)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(Strings.feedRemoteOnly, style = MaterialTheme.typography.bodyLarge)
                // Toggling stores a copy of the draft with only remote changed, so the other
                // filters are kept.
                Switch(
                    checked = filters.remote,
                    onCheckedChange = { on -> filters = filters.copy(remote = on) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = RoleonColors.brandInk,
                        checkedTrackColor = RoleonColors.brand,
                    ),
                )
            }

            Column {
                Text(Strings.feedMinimumSalary, style = MaterialTheme.typography.bodyLarge)
                Text(
                    text = if (minSalary == 0L) "Any salary" else Money.format(minSalary),
                    style = MaterialTheme.typography.titleMedium,
                    color = RoleonColors.brand,
                )
                // The slider has no steps, so snapping happens in onValueChange. Dragging to
                // 2,350,000.7 gives 2,350,000, which is truncated to 2,300,000. Anything under
                // 100,000 snaps to 0 and is stored as null. Because value reads the stored draft,
                // the thumb jumps to the snapped position.
                Slider(
                    value = minSalary.toFloat(),
                    onValueChange = { v ->
                        val snapped = v.toLong().roundToSalaryStep()
                        filters = filters.copy(
                            minSalaryInr = snapped.takeIf { it > 0 },
                        )
                    },
                    valueRange = 0f..MAX_SALARY.toFloat(),
                    colors = SliderDefaults.colors(
                        thumbColor = RoleonColors.brand,
                        activeTrackColor = RoleonColors.brand,
                        inactiveTrackColor = RoleonColors.glassFill,
                    ),
                )
            }

            // Each chip list replaces its whole list in the draft with the list ChipInput reports.
            ChipInput(
                label = Strings.feedLocations,
                values = filters.locations,
                onValuesChange = { filters = filters.copy(locations = it) },
                placeholder = "Add a city",
            )
            ChipInput(
                label = Strings.feedRoles,
                values = filters.roles,
                onValuesChange = { filters = filters.copy(roles = it) },
                placeholder = "Add a role",
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Clear only resets the draft to the FeedFilters defaults. The feed changes only
                // once that reset draft is applied.
                GlassButton(
                    text = Strings.feedClearFilters,
                    onClick = { filters = FeedFilters() },
                    modifier = Modifier.weight(1f),
                )
                // Passes the current draft. This handler does not call onDismiss, so closing the
                // sheet is left to the caller.
                PrimaryButton(
                    text = Strings.feedApplyFilters,
                    onClick = { onApply(filters) },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

// Snaps a salary down to the nearest slider step.
private fun Long.roundToSalaryStep(): Long = this / SALARY_STEP * SALARY_STEP
