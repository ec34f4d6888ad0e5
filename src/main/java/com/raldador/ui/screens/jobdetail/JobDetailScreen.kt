package com.raldador.ui.screens.jobdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.data.repository.FeedRepository
import com.raldador.data.repository.ProfileRepository
import com.raldador.ui.screens.apply.ApplyWebviewScreen
import com.raldador.ui.theme.RoleonColors
import org.koin.compose.koinInject

/**
 * Job detail: a back link, a loading spinner or error message, or the scrollable job
 * body followed by the sticky Apply and Save actions, with a snackbar for toasts.
 */
data class JobDetailScreen(private val jobId: String, private val whyMatch: String? = null) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val repository = koinInject<FeedRepository>()
        val profileRepository = koinInject<ProfileRepository>()
        val model = rememberScreenModel { JobDetailScreenModel(jobId, repository, profileRepository) }
        val state by model.state.collectAsState()
        val snackbarHost = remember { SnackbarHostState() }

        // Keyed on the message itself, so the effect reruns whenever a new toast arrives. It is
        // acknowledged before showSnackbar because that call suspends until the snackbar is
        // dismissed.
        LaunchedEffect(state.toast) {
            val msg = state.toast ?: return@LaunchedEffect
            model.onToastShown()
            snackbarHost.showSnackbar(msg)
        }
        // A pending application with an apply URL opens the in-app apply WebView.
        LaunchedEffect(state.pendingApply) {
            // Nothing happens until the pending job has an applyUrl. The apply request is marked
            // handled before the push, so the WebView is pushed once per request.
            val job = state.pendingApply ?: return@LaunchedEffect
            val url = job.applyUrl ?: return@LaunchedEffect
            model.onApplyHandled()
            navigator.push(ApplyWebviewScreen(job.id, url))
        }

        Box(Modifier.fillMaxSize().background(RoleonColors.background)) {
            Column(Modifier.fillMaxSize().systemBarsPadding()) {
                Text(
                    "‹ Back",
                    Modifier.clickable { navigator.pop() }.padding(20.dp), // pops back to the previous screen
                    color = RoleonColors.textSecondary,
                    style = MaterialTheme.typography.labelLarge,
                )

                val job = state.job
                // Order matters. Loading wins even when an older job is still present. A finished
                // load with no job shows the error, or the generic fallback when error is null.
                when {
                    state.loading -> Box(Modifier.weight(1f).fillMaxWidth()) {
                        CircularProgressIndicator(Modifier.align(Alignment.Center), color = RoleonColors.brand)
                    }
                    job == null -> Box(Modifier.weight(1f).fillMaxWidth()) {
                        Text(
                            state.error ?: "Something went wrong. Try again.",
                            Modifier.align(Alignment.Center).padding(32.dp),
                            color = RoleonColors.textSecondary,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                    else -> {
                        // weight(1f) gives the scrolling body only the height left over, so
                        // StickyActions stays pinned below it.
                        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 24.dp)) {
                            // A bound reference to this state snapshot; a new state recomposes
                            // with a new reference.
                            JobBody(job, whyMatch, state::isMatched)
                            Spacer(Modifier.height(24.dp))
                        }
                        StickyActions(state.acting, model::apply, model::save)
                    }
                }
            }
            // Lifted 110 dp from the bottom edge, above the area the sticky actions occupy.
            SnackbarHost(snackbarHost, Modifier.align(Alignment.BottomCenter).padding(bottom = 110.dp)) {
                Snackbar(it)
            }
        }
    }
}
