/*
 * Builds the settings tab with Voyager and Compose. The screen pulls three repositories from Koin
 * into a SettingsScreenModel and redraws from the model's state flow. Link taps go through one
 * opener that shows a snackbar when a URL cannot be opened. Logout is two steps: the model sets
 * the loggedOut flag, and an effect watching that flag resets the navigator to onboarding.
 * AlexaCard, AccountCard and SettingsRow are stateless; they draw only what they are given and
 * report taps back.
 */
package com.raldador.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.data.repository.AuthRepository
import com.raldador.data.repository.PROFILE_COMPLETE_THRESHOLD
import com.raldador.data.repository.ProfileRepository
import com.raldador.data.repository.SavedRepository
import com.raldador.ui.components.RoleonScaffold
import com.raldador.ui.components.RoleonTab
import com.raldador.ui.screens.onboarding.OnboardingScreen
import com.raldador.ui.screens.profile.ProfileScreen
import com.raldador.ui.theme.RoleonColors
import com.raldador.util.AlexaSkill
import com.raldador.util.rememberUrlOpener
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import com.raldador.Strings
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.theme.RoleonRadius

/**
 * A Voyager Screen with no constructor arguments, so a new instance can be pushed or replaced from
 * anywhere without passing state.
 */
class SettingsScreen : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow throws if no Voyager Navigator is in the composition, so this screen must
        // be shown inside one.
        val navigator = LocalNavigator.currentOrThrow
        val authRepository: AuthRepository = koinInject()
        val profileRepository: ProfileRepository = koinInject()
        val savedRepository: SavedRepository = koinInject()
        // rememberScreenModel runs this lambda only when no model exists yet for this screen, so
        // the repositories are captured once and recompositions reuse the same model.
        val model = rememberScreenModel {
            SettingsScreenModel(
                authRepository,
                profileRepository,
                savedRepository,
            )
        }
        // Each new state value triggers a recomposition, so the account card and the logout effect
        // below read the latest value.
        val state by model.state.collectAsState()
        val openUrl = rememberUrlOpener()

        // Computed once per composition lifetime; a null result makes AlexaCard show its
        // unavailable message instead of a connect button.
        val quickLink = remember { AlexaSkill.quickLink() }

        // Snackbar so a link that fails to open tells the user
        // rather than leaving the tap looking like it did nothing.
        val snackbar = remember { SnackbarHostState() }
        val coroutineScope = rememberCoroutineScope()
        // Keyed on openUrl and coroutineScope so the lambda is rebuilt only if either changes. The
        // opener reports failure by returning false.
        val openLink: (String) -> Unit = remember(openUrl, coroutineScope) {
            { url ->
                if (!openUrl(url)) {
                    // showSnackbar suspends until the message is dismissed, so it runs in the
                    // remembered scope rather than blocking the click handler.
                    coroutineScope.launch { snackbar.showSnackbar(Strings.linkUnavailable) }
                }
            }
        }

        // Keyed on loggedOut, so the effect reruns only when the flag flips. replaceAll clears the
        // whole back stack, so Back cannot return to settings after logging out.
        LaunchedEffect(state.loggedOut) {
            if (state.loggedOut) navigator.replaceAll(OnboardingScreen())
        }

        RoleonScaffold(tab = RoleonTab.SETTINGS, title = Strings.settingsTitle) {
            Box(Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The card is skipped while user is null. Fallbacks: a null fullName shows
                    // "Your profile", and a missing email falls back to phone and then to an empty
                    // string, which AccountCard hides.
                    state.user?.let { user ->
                        AccountCard(
                            title = user.profile.fullName ?: "Your profile",
                            subtitle = user.email ?: user.phone ?: "",
                            percent = user.profile.completionPct,
                        )
                    }

                    // Both this row and the next push a fresh ProfileScreen on top of this one, so
                    // Back returns here.
                    SettingsRow(Strings.settingsEditProfile, onClick = { navigator.push(ProfileScreen()) })
                    SettingsRow(Strings.settingsPreferences, onClick = { navigator.push(ProfileScreen()) })

                    // Alexa discovery card.
                    AlexaCard(
                        available = quickLink != null,
                        onConnect = { if (quickLink != null) openLink(quickLink) },
                    )

                    // Routed through openLink so that a failed open shows the snackbar instead of
                    // doing nothing.
                    SettingsRow(Strings.settingsTerms, onClick = { openLink("https://www.company.example/terms") })
                    SettingsRow(Strings.settingsPrivacy, onClick = { openLink("https://www.company.example/privacy") })
                    Spacer(Modifier.height(6.dp))
                    // logout only asks the model; navigation happens later in the LaunchedEffect
                    // above, once state.loggedOut becomes true.
                    SettingsRow(Strings.settingsLogout, color = RoleonColors.danger, onClick = { model.logout() })
                    Spacer(Modifier.height(10.dp))
                    Text(
                        "${Strings.settingsVersion} $APP_VERSION",
                        color = RoleonColors.textMuted,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    )
                }
                // Placed after the Column inside the Box, so it draws on top of the scrolling
                // content, pinned to the bottom.
                SnackbarHost(
                    hostState = snackbar,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                )
            }
        }
    }
}

/**
 * Fixed text shown in the footer. It changes only when this constant is edited.
 */
private const val APP_VERSION = "0.1.0"

/**
 * When available is false, no button is drawn, so onConnect can never be called from this card.
 */
@Composable
internal fun AlexaCard(available: Boolean, onConnect: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.lg))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.lg))
            .padding(18.dp),
    ) {
        Text(Strings.settingsAlexaTitle, color = RoleonColors.white, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(6.dp))
        Text(
            Strings.settingsAlexaDescription,
            color = RoleonColors.textTertiary,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(14.dp))
        if (available) {
            PrimaryButton(Strings.settingsAlexaConnect, onClick = onConnect)
        } else {
            Text(
                Strings.settingsAlexaUnavailable,
                color = RoleonColors.warning,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            Strings.settingsAlexaSafety,
            color = RoleonColors.textMuted,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * percent is shown exactly as passed, with no clamping. Its color is brand at or above
 * PROFILE_COMPLETE_THRESHOLD and warning below it, so a value equal to the threshold already
 * counts as complete.
 */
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
        // The spacer sits inside this check too, so a blank subtitle leaves no extra gap under the
        // title.
        if (subtitle.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(subtitle, color = RoleonColors.textTertiary, style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(10.dp))
        Text(
            "$percent% complete",
            color = if (percent >= PROFILE_COMPLETE_THRESHOLD) RoleonColors.brand else RoleonColors.warning,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * A full-width row with the title on the left and a chevron on the right. With no onClick it is
 * still clickable but does nothing.
 */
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
