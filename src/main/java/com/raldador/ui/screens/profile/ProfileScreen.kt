/*
 * Renders an editable profile form that sends every change to a screen model and goes to the home
 * screen once a save succeeds. Content gets a ProfileRepository from Koin, builds a
 * ProfileScreenModel seeded with the optional initial profile, and collects its state. Every field
 * reads from that state's profile and writes through vm.edit with a copied profile, so this file
 * keeps no field values of its own. CompletionMeter compares the state's percentage with
 * ProfileCompletionRules.THRESHOLD. SalaryRange maps nullable salary bounds onto a fixed slider
 * range and snaps changes down to SALARY_STEP.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.Strings
import com.raldador.data.repository.ProfileRepository
import com.raldador.domain.model.Profile
import com.raldador.domain.usecase.ProfileCompletionRules
import com.raldador.ui.components.AutocompleteTextField
import com.raldador.ui.components.ChipInput
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.components.RoleonTextField
import com.raldador.ui.screens.home.HomeScreen
import org.koin.compose.koinInject

// Salary slider bounds and the step values are rounded down to.
private const val SALARY_MIN = 0f
/**
 * Caps both the slider's valueRange and the coercion of stored values, so a stored maximum of
 * 12,000,000 is displayed as 10,000,000.
 */
private const val SALARY_MAX = 10_000_000f
/**
 * With this step, a drag that lands on 1,549,999f is stored as 1,500,000, and one on 2,730,000f is
 * stored as 2,700,000.
 */
private const val SALARY_STEP = 100_000L

/**
 * progress is a whole percentage, and dividing by 100f gives the 0..1 fraction the indicator
 * expects, so 45 fills 0.45 of the bar.
 */
@Composable
private fun CompletionMeter(progress: Int) {
    Column {
        LinearProgressIndicator(
            progress = { progress / 100f },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp),
            color = RoleonColors.brand,
            trackColor = RoleonColors.glassFill
        )
        Spacer(Modifier.height(8.dp))
        // The label turns brand-coloured only when progress is at or above
        // ProfileCompletionRules.THRESHOLD, and is tertiary otherwise.
        Text(
            text = "$progress% complete — 80% needed to start swiping",
            style = MaterialTheme.typography.labelSmall,
            color = if (progress >= ProfileCompletionRules.THRESHOLD) RoleonColors.brand else RoleonColors.textTertiary
        )
    }
}

/**
 * Stateless: the caller owns both bounds. A null bound shows a default of 1,500,000 or 3,000,000,
 * and nothing is written back until the user moves a thumb.
 */
@Composable
private fun SalaryRange(minSalary: Long?, maxSalary: Long?, onRangeChange: (Long, Long) -> Unit) {
    val min = (minSalary ?: 1_500_000).toFloat().coerceIn(SALARY_MIN, SALARY_MAX)
    // Coercing max to at least min keeps the slider range from being inverted; a stored min of
    // 4,000,000 with a null max gives 4,000,000..4,000,000, a zero-width range.
    val max = (maxSalary ?: 3_000_000).toFloat().coerceIn(min, SALARY_MAX)
    Column {
        Text(
            text = Strings.profileSalaryRange,
            style = MaterialTheme.typography.bodyMedium,
            color = RoleonColors.textSecondary
        )
        Spacer(Modifier.height(4.dp))
        // Money.range may return null, and then an empty label is shown.
        Text(
            text = Money.range(min.toLong(), max.toLong()) ?: "",
            style = MaterialTheme.typography.titleMedium,
            color = RoleonColors.white
        )
        // No steps are set, so the thumbs move freely. Both ends are truncated on every change and
        // written together in one callback.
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

/**
 * Profile screen.
 *
 * Structure: a header with the title and completion meter, then a scrollable body
 * (`Modifier.weight(1f)`) holding the form fields, salary range, notice period, remote
 * toggle and error; the "Continue" button stays pinned at the bottom. `imePadding()` on
 * the outermost Column keeps the bottom button visible when the keyboard opens.
 */
class ProfileScreen(
    private val initialProfile: Profile? = null,
) : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow fails if this screen is composed outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val repository = koinInject<ProfileRepository>()
        // The model is created once per screen and kept across recompositions, so initialProfile
        // is only read at that first creation.
        val vm = rememberScreenModel { ProfileScreenModel(repository, initialProfile) }
        // Each new state emission recomposes the whole form with the latest profile, suggestions,
        // error and flags.
        val s by vm.state.collectAsState()

        // Keyed on saved, so the effect runs again when the flag flips. replaceAll clears the back
        // stack, so Back cannot return to this form after a save.
        LaunchedEffect(s.saved) { if (s.saved) navigator.replaceAll(HomeScreen()) }

        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(RoleonColors.background)
                    .systemBarsPadding()
                    .imePadding(),
        ) {
            Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                Spacer(Modifier.height(24.dp))
                Text(
                    text = Strings.profileTitle,
                    color = RoleonColors.white,
                    style = MaterialTheme.typography.displayMedium,
                )
                Spacer(Modifier.height(12.dp))
                // The header sits outside the scrolling column, so the meter stays visible while
                // the fields scroll.
                CompletionMeter(progress = s.percent)
            }

            // verticalScroll comes before padding, so the padding scrolls with the fields instead
            // of framing a fixed viewport.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // p is a snapshot for display only; each edit lambda builds its copy from the
                // profile c that vm.edit passes in.
                val p = s.profile
                RoleonTextField(p.fullName.orEmpty(), { vm.edit { c -> c.copy(fullName = it) } }, Strings.profileFullName, Modifier.fillMaxWidth())
                RoleonTextField(p.headline.orEmpty(), { vm.edit { c -> c.copy(headline = it) } }, Strings.profileHeadline, Modifier.fillMaxWidth())
                RoleonTextField(p.currentRole.orEmpty(), { vm.edit { c -> c.copy(currentRole = it) } }, Strings.profileCurrentRole, Modifier.fillMaxWidth())
                // Any text that does not parse, including empty text, stores null. The field then
                // shows the stored number's toString rather than the raw text, so typing "abc"
                // leaves it empty.
                RoleonTextField(
                    p.yearsExperience?.toString().orEmpty(),
                    { raw -> vm.edit { c -> c.copy(yearsExperience = raw.toDoubleOrNull()) } },
                    Strings.profileYearsExperience,
                    Modifier.fillMaxWidth(),
                    keyboardType = KeyboardType.Decimal,
                )
                // The current city uses the model's own handlers instead of edit, so typing and
                // choosing a suggestion can update suggestion state as well as the profile.
                AutocompleteTextField(
                    value = p.currentLocationCity.orEmpty(),
                    onValueChange = vm::editCurrentCity,
                    label = Strings.profileCurrentCity,
                    suggestions = s.currentCitySuggestions,
                    onSuggestionSelected = vm::selectCurrentCity,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Each keystroke searches; queries under two letters clear the suggestions.
                ChipInput(
                    label = Strings.profilePreferredCities,
                    values = p.preferredLocations,
                    onValuesChange = { vm.edit { c -> c.copy(preferredLocations = it) } },
                    modifier = Modifier.fillMaxWidth(),
                    suggestions = s.preferredCitySuggestions,
                    onValueChange = vm::searchPreferredCities,
                )
                // Roles get no suggestions or per-keystroke callback, only the whole list on
                // change.
                ChipInput(
                    label = Strings.profilePreferredRoles,
                    values = p.preferredRoles,
                    onValuesChange = { vm.edit { c -> c.copy(preferredRoles = it) } },
                    modifier = Modifier.fillMaxWidth(),
                )
                // Skills work like preferred cities: each keystroke goes to searchSkills, and the
                // state's skillSuggestions feed the chip input.
                ChipInput(
                    label = Strings.profileSkills,
                    values = p.skills,
                    onValuesChange = { vm.edit { c -> c.copy(skills = it) } },
                    modifier = Modifier.fillMaxWidth(),
                    suggestions = s.skillSuggestions,
                    onValueChange = vm::searchSkills,
                )
                // Both salary bounds go into a single copy, so one edit never leaves min and max
                // from different drags.
                SalaryRange(
                    minSalary = p.minSalaryInr,
                    maxSalary = p.maxSalaryInr,
                    onRangeChange = { lo, hi -> vm.edit { c -> c.copy(minSalaryInr = lo, maxSalaryInr = hi) } },
                )
                // Parsed with toIntOrNull, so "30" stores 30 while "30.5" or an empty field stores
                // null.
                RoleonTextField(
                    p.noticePeriodDays?.toString().orEmpty(),
                    { raw -> vm.edit { c -> c.copy(noticePeriodDays = raw.toIntOrNull()) } },
                    Strings.profileNoticePeriod,
                    Modifier.fillMaxWidth(),
                    keyboardType = KeyboardType.Number,
                )
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(Strings.profileOpenToRemote, color = RoleonColors.white, style = MaterialTheme.typography.bodyLarge)
                    // Writes the toggled value straight into the profile, and the switch reflects
                    // openToRemote from the latest state.
                    Switch(
                        checked = p.openToRemote,
                        onCheckedChange = { v -> vm.edit { c -> c.copy(openToRemote = v) } },
                        colors =
                            SwitchDefaults.colors(
                                checkedThumbColor = RoleonColors.brandInk,
                                checkedTrackColor = RoleonColors.brand,
                                uncheckedThumbColor = RoleonColors.textTertiary,
                                uncheckedTrackColor = RoleonColors.glassFill,
                            ),
                    )
                }
                // The error appears only when non-null, at the end of the scrolling body, so on a
                // long form it may sit below the visible area.
                s.error?.let {
                    Text(text = it, color = RoleonColors.danger, style = MaterialTheme.typography.bodyMedium)
                }
            }

            Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                // Pinned outside the scroll area. It is clickable only while canContinue holds,
                // and it shows progress while saving is true.
                PrimaryButton(
                    text = Strings.profileContinue,
                    onClick = vm::save,
                    enabled = s.canContinue,
                    loading = s.saving,
                )
                // Bottom spacing below the pinned button.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
