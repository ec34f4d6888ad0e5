package com.raldador.ui.screens.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.raldador.ui.theme.RoleonColors
import com.raldador.util.Money

// Salary slider bounds and the step values are rounded down to.
private const val SALARY_MIN = 0f
private const val SALARY_MAX = 10_000_000f
private const val SALARY_STEP = 100_000L

@Composable
private fun CompletionMeter(progress: Int) {
    Column {
        // progress is a percentage, so 65 fills 0.65 of the bar.
        LinearProgressIndicator(
            progress = { progress / 100f },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp),
            color = RoleonColors.brand,
            trackColor = RoleonColors.glassFill
        )
        Spacer(Modifier.height(8.dp))
        // The label turns brand-coloured from exactly 80, the same threshold the message states.
        Text(
            text = "$progress% complete — 80% needed to start swiping",
            style = MaterialTheme.typography.labelSmall,
            color = if (progress >= 80) RoleonColors.brand else RoleonColors.textTertiary
        )
    }
}

@Composable
private fun SalaryRange(minSalary: Long?, maxSalary: Long?, onRangeChange: (Long, Long) -> Unit) {
    // Missing values fall back to 1,500,000 and 3,000,000; both ends are kept inside the slider
    // bounds.
    val min = (minSalary ?: 1_500_000).toFloat().coerceIn(SALARY_MIN, SALARY_MAX)
    // Max is clamped to at least min so the slider never gets an inverted range: min 4,000,000
    // with max 2,000,000 shows 4,000,000..4,000,000.
    val max = (maxSalary ?: 3_000_000).toFloat().coerceIn(min, SALARY_MAX)
    Column {
        Text(
            text = "Expected salary",
            style = MaterialTheme.typography.bodyMedium,
            color = RoleonColors.textSecondary
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = Money.range(min.toLong(), max.toLong()) ?: "",
            style = MaterialTheme.typography.titleMedium,
            color = RoleonColors.white
        )
        RangeSlider(
            value = min..max,
            onValueChange = { range ->
                onRangeChange(range.start.roundToStep(), range.endInclusive.roundToStep())
            },
            valueRange = SALARY_MIN..SALARY_MAX,
            colors = SliderDefaults.colors(
                thumbColor = RoleonColors.brand,
                activeTrackColor = RoleonColors.brand,
                inactiveTrackColor = RoleonColors.glassFill
            )
        )
    }
}

// Truncates down to a whole multiple of SALARY_STEP.
private fun Float.roundToStep(): Long = (this / SALARY_STEP).toLong() * SALARY_STEP
