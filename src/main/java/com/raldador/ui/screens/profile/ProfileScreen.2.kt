package com.raldador.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.raldador.data.repository.ProfileRepository
import com.raldador.domain.model.Profile
import com.raldador.ui.components.AutocompleteTextField
import com.raldador.ui.components.ChipInput
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.components.RoleonTextField
import com.raldador.ui.screens.home.HomeScreen
import com.raldador.ui.theme.RoleonColors

import org.koin.compose.koinInject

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
        val navigator = LocalNavigator.currentOrThrow
        val repository = koinInject<ProfileRepository>()
        // `rememberScreenModel` keeps the same model across recompositions, so `initialProfile` is
        // read only when the model is first created. Later changes to it are not picked up.
        val vm = rememberScreenModel { ProfileScreenModel(repository, initialProfile) }
        val s by vm.state.collectAsState()

        // Keyed on `s.saved`, so it runs again only when that flag changes and navigates only once
        // it becomes true. `replaceAll` clears the back stack, so Back from Home cannot return to
        // this form.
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
                    text = "Finish your profile",
                    color = RoleonColors.white,
                    style = MaterialTheme.typography.displayMedium,
                )
                Spacer(Modifier.height(12.dp))
                CompletionMeter(percent = s.percent)
            }

            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                val p = s.profile
                // Null fields display as empty text. Every edit goes through `vm.edit` as a `copy`
                // of the current profile, so other fields are left unchanged.
                RoleonTextField(p.fullName.orEmpty(), { vm.edit { c -> c.copy(fullName = it) } }, "Full name", Modifier.fillMaxWidth())
                RoleonTextField(p.headline.orEmpty(), { vm.edit { c -> c.copy(headline = it) } }, "Headline", Modifier.fillMaxWidth())
                RoleonTextField(p.currentRole.orEmpty(), { vm.edit { c -> c.copy(currentRole = it) } }, "Current role", Modifier.fillMaxWidth())
                RoleonTextField(
                    p.yearsExperience?.toString().orEmpty(),
                    { raw -> vm.edit { c -> c.copy(yearsExperience = raw.toDoubleOrNull()) } },
                    "Years of experience",
                    Modifier.fillMaxWidth(),
                    keyboardType = KeyboardType.Decimal,
                )
                // City typing and suggestion picking go to separate model functions, so picking a
                // suggestion can be handled differently from free text.
                AutocompleteTextField(
                    value = p.currentLocationCity.orEmpty(),
                    onValueChange = vm::editCurrentCity,
                    label = "Current city",
                    suggestions = s.currentCitySuggestions,
                    onSuggestionSelected = vm::selectCurrentCity,
                    modifier = Modifier.fillMaxWidth(),
                )
                // On focus this searches with an empty query, so suggestions are requested before
                // the user types anything.
                ChipInput(
                    label = "Preferred cities",
                    values = p.preferredLocations,
                    onValuesChange = { vm.edit { c -> c.copy(preferredLocations = it) } },
                    modifier = Modifier.fillMaxWidth(),
                    suggestions = s.preferredCitySuggestions,
                    onSearch = vm::searchPreferredCities,
                    onFocused = { vm.searchPreferredCities("") },
                )
                ChipInput(
                    label = "Preferred roles",
                    values = p.preferredRoles,
                    onValuesChange = { vm.edit { c -> c.copy(preferredRoles = it) } },
                    modifier = Modifier.fillMaxWidth(),
                )
                ChipInput(
                    label = "Skills",
                    values = p.skills,
                    onValuesChange = { vm.edit { c -> c.copy(skills = it) } },
                    modifier = Modifier.fillMaxWidth(),
                    suggestions = s.skillSuggestions,
                    onSearch = vm::searchSkills,
                    onFocused = { vm.searchSkills("") },
                )
                // Both bounds are written in a single `edit`, so the model never holds a new lower
                // bound alongside a stale upper bound.
                SalaryRange(
                    minLpa = p.minSalaryInr,
                    maxLpa = p.maxSalaryInr,
                    onChange = { lo, hi -> vm.edit { c -> c.copy(minSalaryInr = lo, maxSalaryInr = hi) } },
                )
                // `toIntOrNull` returns null for non-digit input and for numbers outside the `Int`
                // range. The field then shows empty instead of keeping the typed text.
                RoleonTextField(
                    p.noticePeriodDays?.toString().orEmpty(),
                    { raw -> vm.edit { c -> c.copy(noticePeriodDays = raw.toIntOrNull()) } },
                    "Notice period (days)",
                    Modifier.fillMaxWidth(),
                    keyboardType = KeyboardType.Number,
                )
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("Open to remote", color = RoleonColors.white, style = MaterialTheme.typography.bodyLarge)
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
                // The error is placed at the end of the scrollable body, so on short screens it
                // may need scrolling to be seen.
                s.error?.let {
                    Text(text = it, color = RoleonColors.danger, style = MaterialTheme.typography.bodyMedium)
                }
            }

            Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                // `canContinue` gates the button. `loading` shows progress while `saving` is true.
                PrimaryButton(
                    text = "Continue",
                    onClick = vm::save,
                    enabled = s.canContinue,
                    loading = s.saving,
                )
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
