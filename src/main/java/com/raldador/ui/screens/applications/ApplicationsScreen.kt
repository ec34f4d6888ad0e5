/*
 * Lists the user's job applications grouped by status, with actions to open the job, continue an
 * unfinished application in a web view, or withdraw one. ApplicationsScreen collects state from
 * ApplicationsScreenModel (offline flag, error, isEmpty, grouped lists and withdrawingId) and
 * renders either an empty message or a lazy list with one header per group followed by an
 * ApplicationRow per application. Withdrawal takes two steps: a row's withdraw tap only stores the
 * application in local pendingWithdrawal, which opens a confirmation dialog, and only confirming
 * calls model.withdraw. StatusBadge colours each row's badge by the group its status maps to.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextOverflow
import com.raldador.Strings
import com.raldador.domain.model.ApplicationStatus
import com.raldador.ui.theme.RoleonRadius
import com.raldador.util.RelativeTime

class ApplicationsScreen : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws if no Voyager navigator is provided, so this screen must be shown
        // inside a Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val repository: ApplicationRepository = koinInject()
        // rememberScreenModel runs this factory only when no model is stored for the screen yet,
        // so later recompositions reuse the same model and its state, and the repository injected
        // on those passes is not used.
        val model = rememberScreenModel { ApplicationsScreenModel(repository) }
        // Each new state emitted by the model triggers a recomposition that reads the latest
        // offline, error, grouped and withdrawingId values.
        val state by model.state.collectAsState()
        // The application awaiting confirmation lives here in the composable rather than in the
        // model; null means no dialog is shown.
        var pendingWithdrawal by remember { mutableStateOf<Application?>(null) }

        RoleonScaffold(RoleonTab.APPLICATIONS, Strings.applicationsTitle) {
            Column(Modifier.fillMaxSize()) {
                // The offline notice and the error text are independent of each other and of
                // isEmpty, so both can appear above the empty message or the list.
                if (state.offline) OfflineNotice()
                state.error?.let {
                    Text(
                        it,
                        color = RoleonColors.danger,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    )
                }

                if (state.isEmpty) {
                    Box(Modifier.fillMaxSize()) {
                        Text(
                            Strings.applicationsEmpty,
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
                        // Each header shows the group label and the size of that group's list, for
                        // example three pending applications give the label followed by "· 3".
                        // Header keys are built from the enum name, so there is one stable key per
                        // group.
                        state.grouped.forEach { (group, applications) ->
                            item(key = "header-${group.name}") {
                                Text(
                                    "${group.label} · ${applications.size}",
                                    style = MaterialTheme.typography.displaySmall,
                                    color = RoleonColors.white,
                                    modifier = Modifier.padding(top = 14.dp, bottom = 4.dp),
                                )
                            }
                            // Keys by id keep each row's state with its application when groups
                            // reorder. onContinue stays null unless applyUrl is present and
                            // passes isUsableApplyUrl, so the row gets no apply action for a
                            // missing or unusable link.
                            items(applications, key = { it.id }) { application ->
                                ApplicationRow(
                                    application = application,
                                    onClick = { navigator.push(JobDetailScreen(application.jobId)) },
                                    onContinue = application.applyUrl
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

        // Every way out of the dialog clears pendingWithdrawal. Confirm clears it before calling
        // withdraw, so the dialog closes at once and progress shows in the row through
        // withdrawingId instead.
        pendingWithdrawal?.let { application ->
            AlertDialog(
                onDismissRequest = { pendingWithdrawal = null },
                title = { Text(Strings.applicationsWithdrawTitle) },
                text = { Text("This application will be withdrawn.") },
                confirmButton = {
                    TextButton(
                        onClick = {
                            pendingWithdrawal = null
                            model.withdraw(application)
                        },
                    ) { Text(Strings.applicationsWithdraw) }
                },
                dismissButton = {
                    TextButton(onClick = { pendingWithdrawal = null }) { Text(Strings.cancel) }
                },
            )
        }
    }
}

/**
 * The whole card is clickable and opens the job's detail screen. The Continue and Withdraw texts
 * have their own clickable modifiers, so taps on them go to those actions rather than the card.
 */
@Composable
private fun ApplicationRow(
    application: Application,
    onClick: () -> Unit,
    onContinue: (() -> Unit)?,
    onWithdraw: () -> Unit,
    isWithdrawing: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.lg))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.lg))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all width left over after the action column takes its
        // natural size, so long titles wrap or ellipsize instead of pushing the badge off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = application.jobTitle,
                color = RoleonColors.white,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = application.company,
                color = RoleonColors.textTertiary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(6.dp))
            // The time shown is submittedAt when present, otherwise createdAt, so applications
            // that were never submitted still show an age.
            Text(
                text = RelativeTime.format(application.submittedAt ?: application.createdAt),
                color = RoleonColors.textMuted,
                style = MaterialTheme.typography.labelSmall,
            )
            // The failure reason and its spacer are added only when failureReason is non-null.
            application.failureReason?.let { reason ->
                Spacer(Modifier.height(6.dp))
                Text(reason, color = RoleonColors.danger, style = MaterialTheme.typography.labelSmall)
            }
        }
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The badge shows the status's group rather than the raw status, matching the header
            // the row sits under.
            StatusBadge(application.status.group())
            // Continue is offered for PENDING / DEEP_LINKED, Withdraw additionally for SUBMITTED.
            if (application.status == ApplicationStatus.PENDING ||
                application.status == ApplicationStatus.DEEP_LINKED
            ) {
                // Even for PENDING or DEEP_LINKED, Continue is hidden when the screen passed a
                // null onContinue because the application had no usable apply URL.
                if (onContinue != null) {
                    Text(
                        text = Strings.applicationsContinue,
                        color = RoleonColors.brand,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier
                            .clickable(onClick = onContinue)
                            .padding(6.dp),
                    )
                }
            }
            if (application.status == ApplicationStatus.PENDING ||
                application.status == ApplicationStatus.DEEP_LINKED ||
                application.status == ApplicationStatus.SUBMITTED
            ) {
                // While this row's id equals withdrawingId, the label switches to a muted
                // "Withdrawing…" and the click is disabled, so repeated taps cannot reopen the
                // dialog for an application already being withdrawn. Because withdrawingId holds a
                // single id, at most one row shows this state at a time.
                Text(
                    text = if (isWithdrawing) "Withdrawing…" else Strings.applicationsWithdraw,
                    color = if (isWithdrawing) RoleonColors.textMuted else RoleonColors.danger,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier
                        .clickable(enabled = !isWithdrawing, onClick = onWithdraw)
                        .padding(6.dp),
                )
            }
        }
    }
}

@Composable
private fun StatusBadge(group: ApplicationGroup) {
    // The when is exhaustive over ApplicationGroup, so adding a group will not compile until it is
    // given a colour here.
    val color = when (group) {
        ApplicationGroup.SUBMITTED -> RoleonColors.success
        ApplicationGroup.PENDING -> RoleonColors.warning
        ApplicationGroup.FAILED -> RoleonColors.danger
        ApplicationGroup.WITHDRAWN -> RoleonColors.textMuted
    }
    // One colour drives the whole pill: 14% alpha for the fill, 45% alpha for the border and full
    // opacity for the label text.
    Box(
        modifier = Modifier
            .background(color.copy(alpha = 0.14f), RoundedCornerShape(RoleonRadius.pill))
            .border(1.dp, color.copy(alpha = 0.45f), RoundedCornerShape(RoleonRadius.pill))
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(group.label, color = color, style = MaterialTheme.typography.labelSmall)
    }
}
