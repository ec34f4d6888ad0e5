/*
 * Shows the apply step for one application: on entry it tries to open the apply link outside the
 * app, and otherwise offers an in-app web view that runs an autofill script from
 * ApplyWebviewScreenModel. ApplyWebviewScreen keeps two local flags, showWebView and webError, and
 * reads everything else from the model's state flow: the script, the confirming and confirmed
 * flags, and an error message. The Done button calls confirmSubmitted, and once state.confirmed
 * turns true the whole navigation stack is replaced with HomeScreen. BrowserHandoff, DoneButton
 * and Banner only render their arguments and report clicks back to the screen.
 */
package com.raldador.ui.screens.apply

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.data.repository.ApplicationRepository
import com.raldador.data.repository.ProfileRepository
import com.raldador.ui.components.RoleonWebView
import com.raldador.ui.screens.home.HomeScreen
import com.raldador.ui.theme.RoleonColors
import com.raldador.util.isUsableApplyUrl
import com.raldador.util.rememberUrlOpener
import org.koin.compose.koinInject
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextAlign
import com.raldador.Strings
import com.raldador.ui.theme.RoleonRadius

/**
 * Screen for one application. applicationId is passed only to the screen model, while applyUrl
 * drives both the external open and the in-app web view.
 */
data class ApplyWebviewScreen(
    private val applicationId: String,
    private val applyUrl: String,
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val profileRepository = koinInject<ProfileRepository>()
        val applicationRepository = koinInject<ApplicationRepository>()
        // rememberScreenModel keeps one model for this screen across recompositions, so the
        // injected repositories are handed to it only when it is first created.
        val screenModel = rememberScreenModel {
            ApplyWebviewScreenModel(
                applicationId = applicationId,
                profileRepository = profileRepository,
                applicationRepository = applicationRepository,
            )
        }
        val state by screenModel.state.collectAsState()
        // openUrl reports whether the link could be opened, and a false result is stored as
        // webError.
        val openUrl = rememberUrlOpener()
        // Set once the user chooses to apply in the in-app web view instead of the browser.
        var showWebView by remember { mutableStateOf(false) }
        // True when the link fails isUsableApplyUrl or the last attempt to open it failed. It
        // switches the hand-off text and the banner to the unavailable message.
        var webError by remember { mutableStateOf(false) }

        // Runs on entry and again if applyUrl changes. An unusable link is never passed to openUrl
        // and only marks the error.
        LaunchedEffect(applyUrl) {
            if (isUsableApplyUrl(applyUrl)) {
                webError = !openUrl(applyUrl)
            } else {
                webError = true
            }
        }

        // Keyed on confirmed so it runs again when the flag flips. replaceAll drops this screen
        // and everything under it, so back does not return here after confirming.
        LaunchedEffect(state.confirmed) {
            if (state.confirmed) {
                navigator.replaceAll(HomeScreen())
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(RoleonColors.background)
                .systemBarsPadding(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Close goes back one screen without confirming anything.
                Text(
                    text = "✕",
                    modifier = Modifier
                        .clickable { navigator.pop() }
                        .padding(8.dp),
                    color = RoleonColors.textSecondary,
                    style = MaterialTheme.typography.displaySmall,
                )
                DoneButton(
                    loading = state.confirming,
                    onClick = screenModel::confirmSubmitted,
                )
            }
            // Takes all the height left under the top bar. The banner is drawn last inside this
            // Box, so it overlays the bottom of whichever content is shown.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // Copied to a local so the null checks below all apply to one read of
                // state.script.
                val script = state.script
                // The in-app form was chosen, but the model has not yet produced the autofill
                // script, so a spinner waits for it.
                if (showWebView && script == null) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = RoleonColors.brand,
                    )
                } else if (!showWebView) {
                    // Retrying recomputes webError. The || short-circuits, so openUrl is called
                    // only for a usable link, and a successful open clears an earlier error.
                    // Choosing the in-app form sets showWebView to true only for a usable link;
                    // otherwise it stays false and the hand-off remains on screen.
                    BrowserHandoff(
                        unavailable = webError,
                        onOpenInBrowser = {
                            webError = !isUsableApplyUrl(applyUrl) || !openUrl(applyUrl)
                        },
                        onUseInAppForm = { showWebView = isUsableApplyUrl(applyUrl) },
                        modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    )
                } else {
                    // Reached only with showWebView true and script non-null, because the first
                    // branch catches a null script, so requireNotNull does not throw here.
                    RoleonWebView(
                        url = applyUrl,
                        autofillScript = requireNotNull(script),
                        modifier = Modifier.fillMaxSize(),
                    )
                }

                // A model error takes priority, then the link error, then the default banner text.
                // For example, with state.error null and webError true, the banner shows
                // applyLinkUnavailable in the danger colours.
                Banner(
                    message = state.error ?: if (webError) {
                        Strings.applyLinkUnavailable
                    } else {
                        Strings.applyBanner
                    },
                    isError = state.error != null || webError,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(16.dp),
                )
            }
        }
    }

}

/**
 * The "browser hand-off" card. It tells the user the application opened in the
 * browser, offers a link to open the page, and offers the in-app form as a
 * fallback. When [unavailable] is true the copy says the link is unavailable
 * instead of claiming anything opened.
 */
@Composable
internal fun BrowserHandoff(
    unavailable: Boolean,
    onOpenInBrowser: () -> Unit,
    onUseInAppForm: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text =
                if (unavailable) {
                    Strings.applyLinkUnavailable
                } else {
                    Strings.applyBrowserOpened
                },
            color = RoleonColors.textSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Both actions are always shown, even when unavailable is true. Only the message above
        // changes; the callers open nothing for a link that fails isUsableApplyUrl.
        Text(
            text = Strings.applyOpenInBrowser,
            modifier =
                Modifier
                    .clickable(onClick = onOpenInBrowser)
                    .padding(10.dp),
            color = RoleonColors.brand,
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = Strings.applyUseInApp,
            modifier =
                Modifier
                    .clickable(onClick = onUseInAppForm)
                    .padding(10.dp),
            color = RoleonColors.textMuted,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** Pill-shaped "Done" button; shows a spinner and ignores clicks while [loading]. */
@Composable
internal fun DoneButton(
    loading: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(RoleonRadius.pill)
    Box(
        modifier =
            Modifier
                .background(color = RoleonColors.brand, shape = shape)
                .clickable(enabled = !loading, onClick = onClick)
                .padding(horizontal = 22.dp, vertical = 11.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner takes the label's place inside the same brand-coloured pill.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = RoleonColors.brandInk,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = Strings.applyDone,
                color = RoleonColors.brandInk,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * Full-width status strip. When isError is true, both the border and the text use the danger
 * colour; otherwise the border uses glassBorder and the text uses textSecondary. The message is
 * shown exactly as it is passed in.
 */
@Composable
internal fun Banner(
    message: String,
    isError: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(RoleonRadius.md)
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(color = RoleonColors.surfaceElevated, shape = shape)
                .border(1.dp, if (isError) RoleonColors.danger else RoleonColors.glassBorder, shape)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = message,
            color = if (isError) RoleonColors.danger else RoleonColors.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(0.dp))
    }
}
