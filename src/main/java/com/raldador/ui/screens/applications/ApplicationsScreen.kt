package com.raldador.ui.screens.applications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.data.repository.ApplicationRepository
import com.raldador.domain.model.Application
import com.raldador.ui.components.OfflineNotice
import com.raldador.ui.components.RoleonScaffold
import com.raldador.ui.components.RoleonTab
import com.raldador.ui.screens.apply.ApplyWebviewScreen
import com.raldador.ui.screens.jobdetail.JobDetailScreen
import com.raldador.ui.theme.RoleonColors
import com.raldador.util.isUsableApplyUrl
import org.koin.compose.koinInject

class ApplicationsScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val repository: ApplicationRepository = koinInject()
        // rememberScreenModel keeps one model for this screen, so state and in-flight withdrawals
        // survive recomposition.
        val model = rememberScreenModel { ApplicationsScreenModel(repository) }
        val state by model.state.collectAsState()
        // remember keeps the pending choice across recompositions only, not across configuration
        // changes.
        var pendingWithdrawal by remember { mutableStateOf<Application?>(null) }

        RoleonScaffold(RoleonTab.APPLICATIONS, "Applications") {
            Column(Modifier.fillMaxSize()) {
                if (state.offline) OfflineNotice()
                state.error?.let {
                    Text(
                        it,
                        color = RoleonColors.danger,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    )
                }

                // The empty message replaces the list, while the offline notice and error text
                // above still show.
                if (state.isEmpty) {
                    Box(Modifier.fillMaxSize()) {
                        Text(
                            "No applications yet.",
                            style = MaterialTheme.typography.bodyLarge,
                            color = RoleonColors.textSecondary,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.align(Alignment.Center).padding(32.dp),
                        )
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Header keys carry a "header-" prefix to stay apart from application id
                        // keys; a LazyColumn throws on duplicate keys.
                        state.grouped.forEach { (group, applications) ->
                            item(key = "header-${group.name}") {
                                // Shows the group label and its count, e.g. three applications
                                // give "<label> · 3".
                                Text(
                                    "${group.label} · ${applications.size}",
                                    style = MaterialTheme.typography.displaySmall,
                                    color = RoleonColors.white,
                                    modifier = Modifier.padding(top = 14.dp, bottom = 4.dp),
                                )
                            }
                            // Keys by id keep each row's state with its application when groups
                            // reorder. onOpenApply stays null unless applyUrl is present and
                            // passes isUsableApplyUrl, so the row gets no apply action for a
                            // missing or unusable link.
                            items(applications, key = { it.id }) { application ->
                                ApplicationRow(
                                    application = application,
                                    onOpenJob = { navigator.push(JobDetailScreen(application.jobId)) },
                                    onOpenApply = application.applyUrl
                                        ?.takeIf(::isUsableApplyUrl)
                                        ?.let { url ->
                                            { navigator.push(ApplyWebviewScreen(application.id, url)) }
                                        },
                                    onWithdraw = { pendingWithdrawal = application },
                                    isWithdrawing = state.withdrawingId == application.id,
                                )
                            }
                        }
                    }
                }
            }
        }

        // The dialog sits outside the scaffold so it overlays the whole screen. Confirming clears
        // pendingWithdrawal before calling withdraw, so the dialog closes at once; dismissing or
        // Cancel only clears it and withdraws nothing.
        pendingWithdrawal?.let { application ->
            AlertDialog(
                onDismissRequest = { pendingWithdrawal = null },
                title = { Text("Withdraw application?") },
                text = { Text("This application will be withdrawn.") },
                confirmButton = {
                    TextButton(
                        onClick = {
                            pendingWithdrawal = null
                            model.withdraw(application)
                        },
                    ) { Text("Withdraw") }
                },
                dismissButton = {
                    TextButton(onClick = { pendingWithdrawal = null }) { Text("Cancel") }
                },
            )
        }
    }
}
