/*
 * Builds the shared frame for the tab screens: a title, the screen body filling whatever height is
 * left, and the bottom bar, stacked inside the system-bar insets. A bottom-bar tap swaps the whole
 * navigator stack for a fresh screen of the chosen tab. A separate warning strip is offered for
 * screens showing synced data.
 */
package com.raldador.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.Strings

import com.raldador.ui.theme.RoleonColors

/**
 * Standard screen layout: a title header, the screen body, and a pinned bottom nav
 * whose taps replace the root screen via [screen].
 */
@Composable
fun RoleonScaffold(
    tab: RoleonTab,
    title: String,
    content: @Composable () -> Unit,
) {
    // currentOrThrow throws when no Voyager Navigator is provided above this composable, so the
    // scaffold must sit inside one.
    val navigator = LocalNavigator.currentOrThrow
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(RoleonColors.background)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = title,
            color = RoleonColors.white,
            style = MaterialTheme.typography.displayMedium,
            modifier = Modifier.padding(start = 20.dp, top = 12.dp, bottom = 8.dp),
        )
        // weight(1f) hands the body all height left after the title and bar, so the bar stays at
        // the bottom even when content is short.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) { content() }
        // Keying remember on navigator keeps one callback across recompositions. replaceAll drops
        // the back stack, so Back does not return to the previous tab.
        RoleonBottomBar(
            current = tab,
            onTabSelected = remember(navigator) {
                { selected: RoleonTab -> navigator.replaceAll(selected.screen()) }
            },
        )
    }
}

/** Thin strip telling the user the list shown is the last synced one. */
@Composable
fun OfflineNotice() {
    // The strip tints its background with the warning colour at 12% alpha, under text in the full
    // warning colour.
    Text(
        text = Strings.offlineNotice,
        color = RoleonColors.warning,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.warning.copy(alpha = 0.12f))
            .padding(horizontal = 20.dp, vertical = 8.dp),
    )
}
