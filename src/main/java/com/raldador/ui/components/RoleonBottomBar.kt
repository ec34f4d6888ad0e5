/*
 * Draws one equal-width column for each RoleonTab entry, in the enum's declaration order. Taps are
 * reported through onTabSelected. The bar holds no selection of its own: the caller owns current
 * and must pass the new tab back for the highlight to move.
 */
package com.raldador.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.raldador.ui.theme.RoleonColors

/** Bottom navigation: every [RoleonTab] with its glyph and label, the [current] one marked. */
@Composable
fun RoleonBottomBar(current: RoleonTab, onTabSelected: (RoleonTab) -> Unit) {
    Row(Modifier.fillMaxWidth().background(RoleonColors.surface).padding(vertical = 6.dp)) {
        // Adding an entry to RoleonTab adds a column here with no other change.
        RoleonTab.entries.forEach { tab ->
            val color = if (tab == current) RoleonColors.brand else RoleonColors.textMuted
            // selectable with Role.Tab exposes the selection state to accessibility, and
            // AppTest.tapTab finds tabs by that role together with the label.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .selectable(selected = tab == current, role = Role.Tab, onClick = { onTabSelected(tab) })
                    .padding(vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Glyph and label share one colour: brand for the current tab, muted for the
                // others.
                Text(tab.glyph, color = color, style = MaterialTheme.typography.titleMedium)
                Text(tab.label, color = color, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
