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

/**
 * Screen that sends the user to an external apply link, offers the in-app web view as a fallback,
 * and records the application once the user confirms it was submitted.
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
        val screenModel = rememberScreenModel {
            ApplyWebviewScreenModel(
                applicationId = applicationId,
                profileRepository = profileRepository,
                applicationRepository = applicationRepository,
            )
        }
        val state by screenModel.state.collectAsState()
        val openUrl = rememberUrlOpener()
        // Set once the user chooses to apply in the in-app web view instead of the browser.
        var showWebView by remember { mutableStateOf(false) }
        var webError by remember { mutableStateOf(false) }

        // Keyed on applyUrl, so the browser opens once when the screen first shows, not on every
        // recomposition. A URL that fails isUsableApplyUrl, or an opener that returns false, sets
        // webError.
        LaunchedEffect(applyUrl) {
            if (isUsableApplyUrl(applyUrl)) {
                webError = !openUrl(applyUrl)
            } else {
                webError = true
            }
        }

        // replaceAll clears the back stack, so after confirming, back cannot return to this
        // screen.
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
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                val script = state.script
                // The spinner shows while the autofill script is still null. This branch comes
                // first so the web view branch below only runs once the script is loaded, and
                // requireNotNull there cannot throw.
                if (showWebView && script == null) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = RoleonColors.brand,
                    )
                } else if (!showWebView) {
                    BrowserHandoff(
                        errorMessage = webError,
                        onOpenInBrowser = {
                            webError = !openUrl(applyUrl)
                        },
                        onOpenInApp = { showWebView = true },
                        modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    )
                } else {
                    RoleonWebView(
                        url = applyUrl,
                        autofillScript = requireNotNull(script),
                        modifier = Modifier.fillMaxSize(),
                    )
                }

                // A screen-model error takes precedence over the link error. The banner is drawn
                // on top of both the hand-off prompt and the web view.
                Banner(
                    text = state.error ?: if (webError) {
                        "This application link is unavailable. Try another job."
                    } else {
                        "Tap submit when done — we'll track your application."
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
