/*
 * Draws the saved-jobs screen from the SavedScreenModel state, which Content collects as Compose
 * state so each update to the model's flow recomposes the view. The repository comes from Koin and
 * the model is created once per screen through Voyager. Taps push JobDetailScreen with the job's
 * id, and long-presses hand the job to model.remove. One-shot toast messages from the model are
 * cleared at once and shown in a snackbar at the bottom, and each row is a SavedCard.
 */
package com.raldador.ui.screens.saved

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.raldador.Strings
import com.raldador.data.repository.SavedRepository
import com.raldador.domain.model.SavedJob
import com.raldador.ui.components.OfflineNotice
import com.raldador.ui.components.RoleonScaffold
import com.raldador.ui.components.RoleonTab
import com.raldador.ui.screens.jobdetail.JobDetailScreen
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius
import com.raldador.util.Money
import org.koin.compose.koinInject

import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/** Saved jobs: the cached list at once, then the server's; tap opens a job, long-press removes it. */
class SavedScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val repository: SavedRepository = koinInject()
        // rememberScreenModel runs this lambda only when no model is cached for the screen, so the
        // model's init refresh happens once rather than on every recomposition.
        val model = rememberScreenModel { SavedScreenModel(repository) }
        val state by model.state.collectAsState()
        // Kept across recompositions so a snackbar that is showing is not lost.
        val snackbar = remember { SnackbarHostState() }
        val scope = rememberCoroutineScope()

        // Keyed on toast: clearing it first turns the key to null, so the next message, even an
        // identical one such as two removals in a row, changes the key again and reruns this
        // effect.
        LaunchedEffect(state.toast) {
            val message = state.toast ?: return@LaunchedEffect
            model.onToastShown()
            // Launched in the screen's own scope because the key change to null cancels this
            // effect, and a snackbar shown directly here would be cancelled with it.
            scope.launch { snackbar.showSnackbar(message) }
        }

        RoleonScaffold(RoleonTab.SAVED, Strings.savedTitle) {
            Box(Modifier.fillMaxSize()) {
                Column(Modifier.fillMaxSize()) {
                    if (state.offline) OfflineNotice()
                    // The empty text appears only once loading has finished; while a refresh runs
                    // with no cached jobs, the hint and an empty list show instead.
                    if (!state.loading && state.jobs.isEmpty()) {
                        Text(
                            Strings.savedEmpty,
                            style = MaterialTheme.typography.bodyLarge,
                            color = RoleonColors.textSecondary,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth().padding(32.dp),
                        )
                    } else {
                        Text(
                            Strings.savedLongPressHint,
                            style = MaterialTheme.typography.labelSmall,
                            color = RoleonColors.textMuted,
                            modifier = Modifier.padding(horizontal = 20.dp),
                        )
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(20.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Keying by jobId keeps each row bound to its job when a removal or a
                            // restored list shifts positions.
                            items(state.jobs, key = { it.jobId }) { job ->
                                SavedCard(
                                    job,
                                    onClick = { navigator.push(JobDetailScreen(job.jobId)) },
                                    onLongClick = { model.remove(job) },
                                )
                            }
                        }
                    }
                }
                // Placed after the Column in the Box so it draws over the list, at the bottom
                // centre.
                SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).padding(16.dp))
            }
        }
    }
}

/**
 * Renders one saved job as a bordered, rounded card; click and long-click cover the whole card,
 * padding included, because combinedClickable comes before the inner padding.
 */
@Composable
private fun SavedCard(job: SavedJob, onClick: () -> Unit, onLongClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.lg))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.lg))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(14.dp),
    ) {
        Text(job.company, style = MaterialTheme.typography.labelSmall, color = RoleonColors.brand,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(6.dp))
        Text(job.title, style = MaterialTheme.typography.titleMedium, color = RoleonColors.white,
            maxLines = 3, overflow = TextOverflow.Ellipsis)
        // For the location line below, city Pune with isRemote gives "Pune · Remote", while city
        // "remote" with isRemote keeps only the city's spelling, since distinctBy keeps the first
        // match.
        Spacer(Modifier.height(10.dp))
        // City and "Remote", case-insensitively de-duplicated; a dash when neither is known.
        Text(
            listOfNotNull(job.locationCity, if (job.isRemote) "Remote" else null)
                .distinctBy { it.lowercase() }.joinToString(" · ").ifBlank { "—" },
            style = MaterialTheme.typography.bodyMedium, color = RoleonColors.textTertiary,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        // The salary row and its spacer appear only when Money.range returns text for the two
        // amounts.
        Money.range(job.minSalaryInr, job.maxSalaryInr)?.let {
            Spacer(Modifier.height(6.dp))
            Text(it, style = MaterialTheme.typography.bodyMedium, color = RoleonColors.textSecondary)
        }
        job.matchScore?.let {
            Spacer(Modifier.height(6.dp))
            // roundToInt rounds halves up, so a score of 72.5 shows as "73% match".
            Text("${it.roundToInt()}% match", style = MaterialTheme.typography.labelSmall, color = RoleonColors.brand)
        }
    }
}
