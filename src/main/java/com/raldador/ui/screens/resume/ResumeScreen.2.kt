package com.raldador.ui.screens.resume

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.raldador.ui.components.ShimmerBox
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius

@Composable
private fun DropZone(onClick: () -> Unit) {
    // One shape is shared by the background and the border so their rounded corners line up.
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
            Text("Tap to choose a file", color = RoleonColors.white, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun ParsingState(fileName: String?, stage: ResumeStage) {
    // Differentiate "upload in-flight" from "server is working".
    val title = when (stage) {
        // Every stage other than UPLOADING and PENDING shows the AI message.
        ResumeStage.UPLOADING -> "Uploading your resume…"
        ResumeStage.PENDING -> "Resume queued for processing…"
        else -> "Reading your resume with AI…"
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        Text(title, color = RoleonColors.white, style = MaterialTheme.typography.titleMedium)
        // A null file name drops this line.
        fileName?.let { Text(it, color = RoleonColors.textTertiary, style = MaterialTheme.typography.bodyMedium) }
        // spacedBy also puts 12dp around each spacer, so this gap comes to 12 + 4 + 12 = 28dp.
        Spacer(Modifier.height(4.dp))
        ShimmerBox(Modifier.fillMaxWidth().height(20.dp))
        ShimmerBox(Modifier.fillMaxWidth(0.8f).height(20.dp))
        ShimmerBox(Modifier.fillMaxWidth(0.6f).height(20.dp))
        // The same applies here: 12 + 12 + 12 = 36dp between the last shimmer and the bar.
        Spacer(Modifier.height(12.dp))
        // No progress value is passed, so the bar is indeterminate for every stage.
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = RoleonColors.brand,
            trackColor = RoleonColors.glassFill,
        )
    }
}
