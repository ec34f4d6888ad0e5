/*
 * Provides a chip-style multi-value input plus related Compose pieces. ChipInput keeps only the
 * uncommitted text in local state, while the caller owns the chip list: every change goes out
 * through onValuesChange and appears only once the caller passes the new list back as values. Text
 * becomes a chip through the keyboard Done action or a tap on a SuggestionList entry.
 * AutocompleteTextField reuses SuggestionList for single-value entry. Tapping a chip removes it,
 * and SkillChip draws a non-clickable pill tinted by its selected flag.
 */
package com.raldador.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius

@Composable
fun ChipInput(
    label: String,
    values: List<String>,
    onValuesChange: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "Type and press enter",
    suggestions: List<String> = emptyList(),
    onValueChange: (String) -> Unit = {},
    onSuggestionSelected: (String) -> Unit = {},
) {
    // The draft survives recomposition but is kept apart from values, so typing never changes the
    // caller's list until a commit.
    var draft by remember { mutableStateOf("") }
    // Adds the trimmed draft as a chip unless it is already present
    // (case-insensitive), then clears the draft.
    fun commit() {
        val trimmed = draft.trim()
        if (trimmed.isNotEmpty() && values.none { it.equals(trimmed, ignoreCase = true) }) {
            // values plus trimmed builds a new list, leaving the caller's list untouched.
            onValuesChange(values + trimmed)
        }
        // The draft is cleared even when nothing was added, so pressing Done on " Kotlin " while
        // "kotlin" is already a chip just empties the field.
        draft = ""
    }

    Column(modifier = modifier) {
        // Each keystroke updates the draft and is also forwarded through onValueChange, so the
        // caller can recompute suggestions as the user types.
        RoleonTextField(
            value = draft,
            onValueChange = {
                draft = it
                onValueChange(it)
            },
            label = label,
            placeholder = placeholder,
            imeAction = ImeAction.Done,
            onDone = { commit() },
            modifier = Modifier.fillMaxWidth(),
        )
        // A picked suggestion is added as given, without the trim that commit() applies to typed
        // text.
        SuggestionList(suggestions) { picked ->
            // Same dedup rule as commit() — re-selecting an already-added
            // value shouldn't produce a duplicate chip.
            if (values.none { it.equals(picked, ignoreCase = true) }) {
                onValuesChange(values + picked)
            }
            draft = ""
            onSuggestionSelected(picked)
            // Setting draft directly does not run the field's onValueChange lambda, so the caller
            // is told here that the text is now empty.
            onValueChange("")
        }
        if (values.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // values minus value drops only the first element equal to value, compared
                // case-sensitively. Because of the deduplication on add, there is normally just
                // one match.
                values.forEach { value ->
                    Chip(text = value, onClick = { onValuesChange(values - value) })
                }
            }
        }
    }
}

@Composable
fun AutocompleteTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    suggestions: List<String>,
    onSuggestionSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // Unlike ChipInput, this field holds no state of its own. The caller supplies value and
        // must update it from onValueChange.
        RoleonTextField(
            value = value,
            onValueChange = onValueChange,
            label = label,
            modifier = Modifier.fillMaxWidth(),
        )
        // Picking a suggestion only calls onSuggestionSelected, so the text shown stays the same
        // unless the caller changes value.
        SuggestionList(suggestions, onSuggestionSelected)
    }
}

@Composable
private fun SuggestionList(items: List<String>, onPick: (String) -> Unit) {
    // With no suggestions nothing is drawn, not even the empty bordered box.
    if (items.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(RoleonColors.surface, RoundedCornerShape(RoleonRadius.md))
            .border(1.dp, RoleonColors.glassBorder, RoundedCornerShape(RoleonRadius.md)),
    ) {
        items.forEach { item ->
            Text(
                text = item,
                color = RoleonColors.white,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onPick(item) }
                    .padding(14.dp),
            )
        }
    }
}

@Composable
private fun Chip(text: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(RoleonRadius.pill)
    // The whole pill is one click target, and any tap on it removes the chip.
    Row(
        modifier = Modifier
            .background(RoleonColors.glassFill, shape)
            .border(1.dp, RoleonColors.glassBorder, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = text, color = RoleonColors.white, style = MaterialTheme.typography.bodyMedium)
        // The × is only a visual hint and has no handler of its own.
        Text(text = "×", color = RoleonColors.textMuted, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Read-only skill chip. */
@Composable
fun SkillChip(text: String, selected: Boolean, modifier: Modifier = Modifier) {
    // Selection changes only the colors: brand at 16% alpha for the fill, 50% for the border, and
    // full brand color for the text.
    val shape = RoundedCornerShape(RoleonRadius.pill)
    Row(
        modifier = modifier
            .background(
                if (selected) RoleonColors.brand.copy(alpha = 0.16f) else RoleonColors.glassFill,
                shape,
            )
            .border(
                1.dp,
                if (selected) RoleonColors.brand.copy(alpha = 0.5f) else RoleonColors.glassBorder,
                shape,
            )
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = if (selected) RoleonColors.brand else RoleonColors.textSecondary,
        )
    }
}
