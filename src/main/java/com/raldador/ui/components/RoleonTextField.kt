/*
 * Two themed, stateless inputs. One is a labelled outlined field coloured for the glass look. The
 * other is a one-time-code entry that draws OTP_LENGTH boxes over a BasicTextField. In both, the
 * caller holds the text and receives every change through the callback.
 */
package com.raldador.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.raldador.ui.screens.auth.OTP_LENGTH
import com.raldador.ui.theme.RoleonColors
import com.raldador.ui.theme.RoleonRadius
import com.raldador.ui.theme.glass

/** A labelled single-line field in the glass style; [errorText] shows under it while [isError]. */
@Composable
fun RoleonTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    isError: Boolean = false,
    errorText: String? = null,
    placeholder: String? = null,
    imeAction: ImeAction = ImeAction.Default,
    onDone: () -> Unit = {},
) {
    // placeholder and supportingText become null slots when absent. The error text needs both
    // errorText and isError: errorText "Required" with isError false shows nothing. onDone is
    // wired only to the Done IME action, so a caller relying on it should pass imeAction =
    // ImeAction.Done.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        isError = isError,
        supportingText = errorText?.takeIf { isError }?.let { { Text(it) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        shape = RoundedCornerShape(RoleonRadius.md),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = RoleonColors.white,
            unfocusedTextColor = RoleonColors.white,
            focusedContainerColor = RoleonColors.glassFill,
            unfocusedContainerColor = RoleonColors.glassFill,
            focusedBorderColor = RoleonColors.brand,
            unfocusedBorderColor = RoleonColors.glassBorder,
            focusedLabelColor = RoleonColors.brand,
            unfocusedLabelColor = RoleonColors.textTertiary,
            cursorColor = RoleonColors.brand,
        ),
    )
}

/** Six digit boxes over one input that takes digits only; red borders while [invalid]. */
@Composable
fun OtpInput(code: String, onCodeChange: (String) -> Unit, invalid: Boolean, modifier: Modifier = Modifier) {
    // Input is sanitised before it reaches the caller: non-digits are dropped and the result is
    // capped at OTP_LENGTH. With six boxes, pasting "12a34 567" yields "123456". If the sanitised
    // text equals the current code, no callback runs, so a rejected keystroke reports nothing.
    BasicTextField(
        value = code,
        onValueChange = { raw ->
            val digits = raw.filter(Char::isDigit).take(OTP_LENGTH)
            if (digits != code) onCodeChange(digits)
        },
        modifier = modifier,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // One box is drawn per position whether it is filled or not, and getOrNull leaves
                // the boxes past the entered length empty.
                repeat(OTP_LENGTH) { i ->
                    val shape = RoundedCornerShape(RoleonRadius.md)
                    // invalid overrides everything else. Otherwise the box at index code.length,
                    // the next one to fill, gets the brand border: with "123" entered, box 3 is
                    // highlighted. Once all boxes are filled, no index matches and none is
                    // highlighted.
                    val border = when {
                        invalid -> RoleonColors.danger
                        i == code.length -> RoleonColors.brand
                        else -> RoleonColors.glassBorder
                    }
                    // Every box has a fixed 46 by 56 dp size, so the row's width depends only on
                    // OTP_LENGTH and the 10 dp spacing.
                    Box(
                        Modifier.size(46.dp, 56.dp).glass(shape).border(1.dp, border, shape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            code.getOrNull(i)?.toString().orEmpty(),
                            color = RoleonColors.white,
                            style = MaterialTheme.typography.displaySmall,
                        )
                    }
                }
            }
        },
    )
}
