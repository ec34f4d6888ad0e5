/*
 * Shows one job's details. The screen class resolves the feed and profile repositories through
 * Koin and builds a JobDetailScreenModel for its jobId. It collects the model's state and shows a
 * spinner, an error text, or the job body with action buttons. The toast and pendingApply fields
 * work as one-shot events: each LaunchedEffect hands them back to the model before acting on them.
 * JobBody builds the job content from the Job and the whyMatch text, and StickyActions turns the
 * model's acting flag into the button states.
 */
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
import androidx.compose.runtime.rememberCoroutineScope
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
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.raldador.Strings
import com.raldador.domain.model.Job
import com.raldador.ui.components.CompanyAvatar
import com.raldador.ui.components.GlassButton
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.components.SkillChip
import com.raldador.util.EmploymentType
import com.raldador.util.Money
import com.raldador.util.RelativeTime
import kotlinx.coroutines.launch

/**
 * Job detail: a back link, a loading spinner or error message, or the scrollable job
 * body followed by the sticky Apply and Save actions, with a snackbar for toasts.
 */
data class JobDetailScreen(private val jobId: String, private val whyMatch: String? = null) : Screen {
    /**
     * Reads the navigator, repositories and model state, handles the toast and apply events, then
     * picks one of three bodies from the state.
     */
    @Composable
    override fun Content() {
        // currentOrThrow throws unless this screen is composed inside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val repository = koinInject<FeedRepository>()
        val profileRepository = koinInject<ProfileRepository>()
        // The factory lambda runs only when no model exists yet for this screen, so later
        // recompositions reuse the same model and its state.
        val model = rememberScreenModel { JobDetailScreenModel(jobId, repository, profileRepository) }
        val state by model.state.collectAsState()
        val snackbarHost = remember { SnackbarHostState() }
        // This scope belongs to the composition, not to a LaunchedEffect, so a snackbar it starts
        // keeps running when the toast effect restarts.
        val scope = rememberCoroutineScope()

        // Keyed on the message itself, so the effect reruns whenever a new toast arrives. It is
        // acknowledged before showSnackbar because that call suspends until the snackbar is
        // dismissed; showSnackbar runs in the screen's scope, so clearing the toast does not
        // cancel it.
        LaunchedEffect(state.toast) {
            val msg = state.toast ?: return@LaunchedEffect
            model.onToastShown()
            scope.launch { snackbarHost.showSnackbar(msg) }
        }
        // A pending application with an apply URL opens the in-app apply WebView.
        LaunchedEffect(state.pendingApply) {
            val job = state.pendingApply ?: return@LaunchedEffect
            // A job with no applyUrl returns here before onApplyHandled, so pendingApply stays set
            // and nothing is pushed.
            val url = job.applyUrl ?: return@LaunchedEffect
            // The request is handed back to the model before navigating, so the same pending job
            // is consumed only once.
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
                // Branch order matters: loading wins even when a job is already present, and a
                // missing job after loading falls back to state.error or the generic message.
                when {
                    // weight(1f) gives the spinner box all the height left under the Back link.
                    state.loading -> Box(Modifier.weight(1f).fillMaxWidth()) {
                        CircularProgressIndicator(Modifier.align(Alignment.Center), color = RoleonColors.brand)
                    }
                    job == null -> Box(Modifier.weight(1f).fillMaxWidth()) {
                        Text(
                            state.error ?: Strings.genericError,
                            Modifier.align(Alignment.Center).padding(32.dp),
                            color = RoleonColors.textSecondary,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                    else -> {
                        // The weighted column takes the space left by the Back link and
                        // StickyActions, so only the body scrolls and the actions stay at the
                        // bottom. Because padding follows verticalScroll, the side padding applies
                        // inside the scrolled content.
                        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 24.dp)) {
                            // The bound reference reads the state object of this recomposition, so
                            // skill chips update whenever a new state is collected.
                            JobBody(job, whyMatch, state::isMatched)
                            Spacer(Modifier.height(24.dp))
                        }
                        // Apply and Save are model methods passed as callbacks; StickyActions only
                        // gets the acting flag to show progress.
                        StickyActions(state.acting, model::apply, model::save)
                    }
                }
            }
            // The 110dp bottom padding keeps the snackbar above the sticky action row instead of
            // covering the buttons.
            SnackbarHost(snackbarHost, Modifier.align(Alignment.BottomCenter).padding(bottom = 110.dp)) {
                Snackbar(it)
            }
        }
    }
}

@Composable
fun JobBody(job: Job, whyMatch: String?, isMatched: (String) -> Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CompanyAvatar(
            company = job.company,
            logoUrl = job.companyLogoUrl,
            size = 56.dp,
            style = MaterialTheme.typography.displaySmall,
        )
        Spacer(Modifier.size(14.dp))
        Column {
            Text(
                job.company,
                style = MaterialTheme.typography.titleMedium,
                color = RoleonColors.white,
            )
            // Example: city "Pune" and remote gives "Pune · Remote". City "remote" and remote
            // gives only "remote", because duplicates are compared in lower case. No city and not
            // remote gives "", which becomes "Location not stated".
            val place = listOfNotNull(
                job.locationCity,
                if (job.isRemote) "Remote" else null,
            ).distinctBy { it.lowercase() }.joinToString(" · ").ifBlank { "Location not stated" }
            Text(
                place, style = MaterialTheme.typography.bodyMedium, color = RoleonColors.textTertiary,
            )
        }
    }

    Spacer(Modifier.height(20.dp))
    Text(
        job.title,
        style = MaterialTheme.typography.displayMedium,
        color = RoleonColors.white,
    )
    Spacer(Modifier.height(16.dp))
    // When Money.range returns null, both the salary text and its spacer are skipped.
    Money.range(job.minSalaryInr, job.maxSalaryInr)?.let { salary ->
        Text(salary, style = MaterialTheme.typography.titleMedium, color = RoleonColors.brand)
        Spacer(Modifier.height(8.dp))
    }
    // Each missing part is dropped before joining. If all three are missing, an empty Text is
    // still laid out.
    Text(
        listOfNotNull(
            EmploymentType.label(job.employmentType)?.lowercase(),
            job.postedAt?.let { "posted ${RelativeTime.format(it)}" },
            job.source.takeIf { it.isNotBlank() }?.let { "via $it" },
        ).joinToString(" · "),
        style = MaterialTheme.typography.labelSmall,
        color = RoleonColors.textMuted,
    )

    // whyMatch comes from the screen's constructor, not from the model, and a null or blank value
    // hides the card and its spacer.
    if (!whyMatch.isNullOrBlank()) {
        Spacer(Modifier.height(20.dp))
        WhyMatch(whyMatch)
    }

    if (job.skillsRequired.isNotEmpty()) {
        Spacer(Modifier.height(24.dp))
        SectionTitle("Required skills")
        Spacer(Modifier.height(12.dp))
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each required skill becomes a chip, drawn as selected when isMatched returns true
            // for it.
            job.skillsRequired.forEach { skill ->
                SkillChip(text = skill, selected = isMatched(skill))
            }
        }
    }

    // A null or blank description skips the whole section, heading included.
    job.description?.takeIf { it.isNotBlank() }?.let { description ->
        Spacer(Modifier.height(24.dp))
        SectionTitle("About the role")
        Spacer(Modifier.height(12.dp))
        Text(
            description,
            style = MaterialTheme.typography.bodyLarge,
            color = RoleonColors.textSecondary,
        )
    }

    if (job.requirements.isNotEmpty()) {
        Spacer(Modifier.height(24.dp))
        SectionTitle("Requirements")
        Spacer(Modifier.height(8.dp))
        // Each requirement gets its own bullet line with a little vertical padding, and the list
        // keeps the job's order.
        job.requirements.forEach { req ->
            Text(
                "•  $req",
                style = MaterialTheme.typography.bodyLarge,
                color = RoleonColors.textSecondary,
                modifier = Modifier.padding(vertical = 3.dp),
            )
        }
    }
}

/**
 * Shared heading style for the Required skills, About the role and Requirements sections.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.displaySmall, color = RoleonColors.white)
}

@Composable
private fun WhyMatch(whyMatch: String) {
    // The card starts collapsed, and remember keeps the toggle only while the card stays in
    // composition.
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.brand.copy(alpha = 0.1f), MaterialTheme.shapes.medium)
            .border(1.dp, RoleonColors.brand.copy(alpha = 0.35f), MaterialTheme.shapes.medium)
            .clickable { expanded = !expanded }
            .padding(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(Strings.jobWhyMatch, style = MaterialTheme.typography.titleMedium, color = RoleonColors.brand)
            Text(
                if (expanded) "−" else "+",
                style = MaterialTheme.typography.titleMedium,
                color = RoleonColors.brand,
            )
        }
        // Only the explanation text animates; the header row with the +/− marker is always shown.
        AnimatedVisibility(visible = expanded) {
            Text(
                whyMatch,
                style = MaterialTheme.typography.bodyLarge,
                color = RoleonColors.textSecondary,
                modifier = Modifier.padding(top = 10.dp),
            )
        }
    }
}

/**
 * The action row sits under the scrolling body, with Save on the left and Apply on the right.
 */
@Composable
fun StickyActions(acting: Boolean, onApply: () -> Unit, onSave: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.background)
            .padding(horizontal = 24.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With weights 1 and 1.4, Save gets 1/2.4 (about 42%) of the width left after the 12dp
        // gap, and Apply gets about 58%.
        Box(Modifier.weight(1f)) {
            // Save is disabled while an action runs, and the same acting flag puts the Apply
            // button in its loading state.
            GlassButton(
                text = Strings.jobSave,
                onClick = onSave,
                enabled = !acting,
            )
        }
        Box(Modifier.weight(1.4f)) {
            PrimaryButton(
                text = Strings.jobApplyNow,
                onClick = onApply,
                loading = acting,
            )
        }
    }
}
