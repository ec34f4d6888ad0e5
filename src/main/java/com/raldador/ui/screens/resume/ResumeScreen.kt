/*
 * Presents the resume upload step. A Voyager screen reads state from a ResumeScreenModel built
 * around the Koin-provided ProfileRepository and forwards every user action here (picking a file,
 * retrying, skipping) to that model. The model's state decides what the column shows: a tappable
 * drop zone while idle, a placeholder parsing view while busy, plus failure and error lines. When
 * the state's stage becomes DONE, the screen replaces the navigation stack with a profile screen
 * built from the state's profile.
 */
package com.raldador.ui.screens.resume

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.data.repository.ProfileRepository
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.screens.profile.ProfileScreen
import com.raldador.ui.theme.RoleonColors
import com.raldador.util.rememberResumePicker
import org.koin.compose.koinInject
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import com.raldador.Strings
import com.raldador.ui.components.ShimmerBox
import com.raldador.ui.theme.RoleonRadius

class ResumeScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val repository = koinInject<ProfileRepository>()
        // rememberScreenModel keeps one model instance for this screen across recompositions, so
        // the repository passed in on first composition is the one the model keeps.
        val screenModel = rememberScreenModel { ResumeScreenModel(repository) }
        val state by screenModel.state.collectAsState()

        // The picker hands the chosen file straight to onFilePicked. The screen never handles the
        // file itself and only learns of progress through state.
        val pickResume = rememberResumePicker(screenModel::onFilePicked)

        // When parsing is done, replace the whole stack with the Profile screen.
        // "stage" in the key ensures the effect re-runs when DONE is reached.
        LaunchedEffect(state.stage) {
            if (state.stage == ResumeStage.DONE) {
                // replaceAll clears the back stack, so pressing back on the profile screen cannot
                // return here. The profile comes from the state of the composition whose stage is
                // DONE.
                navigator.replaceAll(ProfileScreen(state.profile))
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(RoleonColors.background)
                .systemBarsPadding()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(72.dp))

            Text(
                text = Strings.resumeTitle,
                color = RoleonColors.white,
                style = MaterialTheme.typography.displayLarge,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = Strings.resumeSubtitle,
                color = RoleonColors.textSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )

            Spacer(Modifier.height(32.dp))

            // busy is checked separately from stage. While busy is true the drop zone that opens
            // the picker is not shown, so no second file can be picked during a parse.
            if (state.busy) {
                ParsingState(state.fileName, state.stage)
            } else {
                DropZone(onClick = pickResume)
            }

            // This block depends only on stage, not on busy, so it can appear beside either the
            // drop zone or the parsing view.
            if (state.stage == ResumeStage.FAILED) {
                Spacer(Modifier.height(16.dp))
                Text(
                    text = Strings.resumeStatusFailed,
                    color = RoleonColors.danger,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(12.dp))
                PrimaryButton(text = Strings.resumeRetry, onClick = screenModel::retry)
            }

            // The error uses the warning color while work is still in progress and the danger
            // color otherwise. It is shown in addition to the FAILED block when both apply.
            state.error?.let { err ->
                Spacer(Modifier.height(16.dp))
                Text(
                    text = err,
                    color = if (state.busy) RoleonColors.warning else RoleonColors.danger,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // The weighted spacer takes all remaining height and pins the skip link near the
            // bottom. Without it the link would sit directly under the content.
            Spacer(Modifier.weight(1f))

            // Skip link — goes straight to manual profile entry.
            Text(
                text = Strings.resumeSkip,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = screenModel::skipToProfile)
                    .padding(vertical = 16.dp),
                color = RoleonColors.textTertiary,
                style = MaterialTheme.typography.labelLarge,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * A fixed 200 dp rounded panel. The whole Box is clickable, so a tap anywhere inside it runs
 * onClick, which the caller wires to the file picker.
 */
@Composable
private fun DropZone(onClick: () -> Unit) {
    val shape = RoundedCornerShape(RoleonRadius.xl)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .background(RoleonColors.glassFill, shape)
            .border(1.dp, RoleonColors.glassBorder, shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text("＋", color = RoleonColors.brand, style = MaterialTheme.typography.displayLarge)
            Spacer(Modifier.height(12.dp))
            Text(Strings.resumeDropZone, color = RoleonColors.white, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * Placeholder shown while the model is busy. It has a stage-based title, an optional file name and
 * three shimmer bars at 100%, 80% and 60% width that stand in for lines of text. The progress bar
 * gets no progress value, so it animates indefinitely instead of showing a percentage.
 */
@Composable
private fun ParsingState(fileName: String?, stage: ResumeStage) {
    // Differentiate "upload in-flight" from "server is working".
    val title = when (stage) {
        // Any other stage, including DONE or FAILED while busy is still true, falls through to the
        // reading title.
        ResumeStage.UPLOADING -> Strings.resumeUploading
        ResumeStage.PENDING -> Strings.resumeQueued
        else -> Strings.resumeReading
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        Text(title, color = RoleonColors.white, style = MaterialTheme.typography.titleMedium)
        // A null file name omits this line, leaving the title directly above the spacer.
        fileName?.let { Text(it, color = RoleonColors.textTertiary, style = MaterialTheme.typography.bodyMedium) }
        Spacer(Modifier.height(4.dp))
        ShimmerBox(Modifier.fillMaxWidth().height(20.dp))
        ShimmerBox(Modifier.fillMaxWidth(0.8f).height(20.dp))
        ShimmerBox(Modifier.fillMaxWidth(0.6f).height(20.dp))
        Spacer(Modifier.height(12.dp))
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = RoleonColors.brand,
            trackColor = RoleonColors.glassFill,
        )
    }
}
