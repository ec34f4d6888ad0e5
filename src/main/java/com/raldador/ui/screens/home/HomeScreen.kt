/*
 * Shows the job swipe deck and turns HomeScreenModel state into one of four views in the middle
 * area: a spinner, an error with retry, an empty message, or the deck. One-time events in the
 * state, a toast and a pending application, are handled by LaunchedEffects that tell the model
 * they were handled before showing a snackbar or opening a screen. The action buttons call swipe
 * on the same SwipeDeckController given to SwipeDeck, while swipes reach the model through
 * onSwiped. A local flag opens the filter sheet, whose applied filters go to the model, and
 * filterCount gives the number shown on the filter label.
 */
package com.raldador.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.Strings
import com.raldador.data.repository.FeedRepository
import com.raldador.domain.model.SwipeDirection
import com.raldador.ui.components.RoleonBottomBar
import com.raldador.ui.components.RoleonTab
import com.raldador.ui.components.SwipeDeck
import com.raldador.ui.components.rememberSwipeDeckController
import com.raldador.ui.components.screen
import com.raldador.ui.screens.apply.ApplyWebviewScreen
import com.raldador.ui.screens.jobdetail.JobDetailScreen
import com.raldador.ui.theme.RoleonColors
import org.koin.compose.koinInject
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.raldador.domain.model.FeedFilters
import kotlinx.coroutines.launch

/** Home — the swipe deck. */
class HomeScreen : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow throws if no Voyager navigator is present in the composition, so this
        // screen must be shown inside one.
        val navigator = LocalNavigator.currentOrThrow
        val repository = koinInject<FeedRepository>()
        // The lambda runs only when no model exists yet for this screen, so recompositions reuse
        // the same HomeScreenModel and its state.
        val screenModel = rememberScreenModel { HomeScreenModel(repository) }
        val state by screenModel.state.collectAsState()
        val controller = rememberSwipeDeckController()
        val snackbar = remember { SnackbarHostState() }
        val scope = rememberCoroutineScope()
        // The filter sheet's visibility is local UI state kept out of the model, so only this
        // composable opens and closes the sheet.
        var showFilters by remember { mutableStateOf(false) }

        // Keyed on the message, so a new toast reruns this. onToastShown is called before
        // showSnackbar, which suspends until the snackbar is dismissed; it runs in the screen's
        // scope, so the recomposition that clears the toast does not cancel it.
        LaunchedEffect(state.toast) {
            state.toast?.let {
                screenModel.onToastShown()
                scope.launch { snackbar.showSnackbar(it) }
            }
        }
        // Keyed on pendingApply, so the effect runs again whenever the pending job changes. It
        // navigates only when both the job and its applyUrl are non-null; otherwise it does
        // nothing and pendingApply stays as it is.
        LaunchedEffect(state.pendingApply) {
            val job = state.pendingApply
            val url = job?.applyUrl
            if (job != null && url != null) {
                // The model is told first, so the next state has no pending job and the rerun
                // effect skips navigation instead of pushing the webview a second time.
                screenModel.onApplyHandled()
                navigator.push(ApplyWebviewScreen(job.id, url))
            }
        }

        // Children of this Box are drawn in order, so the snackbar host and the filter sheet,
        // declared after the column, appear above it.
        Box(modifier = Modifier.fillMaxSize().background(RoleonColors.background)) {
            Column(
                modifier = Modifier.fillMaxSize().systemBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // ── Top row: filter control ──
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp)
                        .clickable { showFilters = true }
                        .padding(end = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With no filters this is just the filter label; otherwise the label is
                    // followed by " · " and the count, e.g. remote plus two locations shows 3.
                    Text(
                        text = if (state.filters.isEmpty) Strings.feedFilter else "${Strings.feedFilter} · ${state.filters.filterCount()}",
                        color = RoleonColors.brand,
                        style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier
                            .background(RoleonColors.surfaceElevated, CircleShape)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                    )
                }

                // weight(1f) gives this box all the height the top row, status line, action row,
                // spacer and bottom bar leave free, so the deck grows or shrinks with the screen.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp, vertical = 6.dp),
                ) {
                    // Branch order sets priority: loading wins over an error, an error over an
                    // empty feed, and the deck shows only when none apply. The deck's aspectRatio
                    // with matchHeightConstraintsFirst sets its width from its height, e.g. 600dp
                    // tall gives about 344dp wide.
                    when {
                        state.loading -> CircularProgressIndicator(
                            color = RoleonColors.brand,
                            modifier = Modifier.align(Alignment.Center),
                        )
                        // The elvis only satisfies the type checker, since this branch is reached
                        // only when error is non-null.
                        state.error != null -> ErrorState(
                            state.error ?: "", screenModel::refresh,
                            modifier = Modifier.align(Alignment.Center),
                        )
                        state.isEmpty -> EmptyState(Modifier.align(Alignment.Center))
                        else -> SwipeDeck(
                            deck = state.deck,
                            onSwiped = screenModel::onSwiped,
                            onCardTapped = { navigator.push(JobDetailScreen(it.jobId, it.whyMatch)) },
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxSize()
                                .aspectRatio(0.574f, matchHeightConstraintsFirst = true),
                            controller = controller,
                        )
                    }
                }

                // Daily-limit status line.
                state.dailyRemaining?.let { remaining ->
                    Text(
                        text = if (remaining <= 0) Strings.dailyLimitReached
                        else Strings.dailyLeft(remaining),
                        style = MaterialTheme.typography.labelSmall,
                        color = if (remaining <= 0) RoleonColors.warning else RoleonColors.textMuted,
                        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                        textAlign = TextAlign.Center,
                    )
                }

                // The action row is hidden only for an empty feed or an error. Its buttons are
                // enabled only when there is a top card and the daily limit has not been reached,
                // and each press swipes through the controller rather than calling the model
                // directly.
                if (!state.isEmpty && state.error == null) {
                    DeckActions(
                        enabled = state.top != null && !state.limitReached,
                        onReject = { controller.swipe(SwipeDirection.LEFT) },
                        onSave = { controller.swipe(SwipeDirection.SAVE) },
                        onAccept = { controller.swipe(SwipeDirection.RIGHT) },
                    )
                }
                // Keeps a fixed gap between the action row, or the status line when actions are
                // hidden, and the bottom bar.
                Spacer(Modifier.height(14.dp))
                // replaceAll clears the back stack, so after switching tabs there is no Home entry
                // left to go back to.
                RoleonBottomBar(RoleonTab.HOME, onTabSelected = { tab ->
                    navigator.replaceAll(tab.screen())
                })
            }

            // The 120dp bottom offset, over the system bars as the column has them, lifts the
            // snackbar above the action row and bottom bar.
            SnackbarHost(
                snackbar,
                modifier = Modifier.align(Alignment.BottomCenter).systemBarsPadding().padding(bottom = 120.dp),
                snackbar = { data -> Snackbar(data) },
            )

            // The sheet starts from the current filters. Dismiss and apply both hide it, and only
            // apply passes the chosen filters to the model.
            if (showFilters) {
                FeedFilterSheet(
                    initial = state.filters,
                    onDismiss = { showFilters = false },
                    onApply = { f ->
                        showFilters = false
                        screenModel.applyFilters(f)
                    },
                )
            }
        }
    }
}

/**
 * Each location and each role counts once, while remote and a set minimum salary add one each. For
 * example, remote on, a salary set, two locations and one role gives 5. With nothing set the count
 * is 0.
 */
internal fun FeedFilters.filterCount(): Int =
    (if (remote) 1 else 0) + (if (minSalaryInr != null) 1 else 0) +
        locations.size + roles.size

/**
 * Three circular buttons in a row: reject swipes left, save uses the SAVE direction, accept swipes
 * right. The save button is smaller, at 49dp against 60dp, and all three share one enabled flag.
 */
@Composable
internal fun DeckActions(
    enabled: Boolean,
    onReject: () -> Unit,
    onSave: () -> Unit,
    onAccept: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ActionButton("✕", RoleonColors.coral, enabled, size = 60.dp, fontSize = 26.sp, onReject)
        ActionButton("★", RoleonColors.info, enabled, size = 49.dp, fontSize = 20.sp, onSave)
        ActionButton("✓", RoleonColors.brand, enabled, size = 60.dp, fontSize = 26.sp, onAccept)
    }
}

/**
 * When disabled, the border fades to 20% alpha, the glyph turns muted and clickable ignores taps,
 * so onClick never fires.
 */
@Composable
private fun ActionButton(
    text: String,
    color: Color,
    enabled: Boolean,
    size: Dp,
    fontSize: TextUnit,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(size)
            .background(RoleonColors.surface, CircleShape)
            .border(2.dp, color.copy(alpha = if (enabled) 1f else 0.2f), CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = if (enabled) color else RoleonColors.textMuted, style = MaterialTheme.typography.displaySmall.copy(fontSize = fontSize))
    }
}

/**
 * The caller's modifier comes first, so alignment given by the parent applies before this padding
 * is added.
 */
@Composable
internal fun EmptyState(modifier: Modifier = Modifier) {
    Text(
        Strings.feedEmpty,
        modifier = modifier.padding(horizontal = 32.dp),
        color = RoleonColors.textSecondary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/**
 * Message and retry link stacked and centred horizontally; onRetry is the only action offered.
 */
@Composable
internal fun ErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, color = RoleonColors.textSecondary, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(16.dp))
        // Padding comes after clickable, so the 8dp is inside the tap area and makes the retry
        // target larger than its text.
        Text(Strings.retry, modifier = Modifier.clickable(onClick = onRetry).padding(8.dp), color = RoleonColors.brand, style = MaterialTheme.typography.labelLarge)
    }
}
