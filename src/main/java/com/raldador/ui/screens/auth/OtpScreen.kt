/*
 * Shows the one-time-code entry screen and passes typed digits and resend taps to an
 * OtpScreenModel, whose state flow decides what is drawn. The model is built from the identifier
 * and an AuthRepository injected through Koin. Once the state carries a destination, the whole
 * navigation stack is replaced. An error message, an optional debug code and a resend link are
 * drawn below the input.
 */
package com.raldador.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.Strings
import com.raldador.data.repository.AuthRepository
import com.raldador.data.repository.StartDestination
import com.raldador.ui.components.OtpInput
import com.raldador.ui.screens.home.HomeScreen
import com.raldador.ui.screens.resume.ResumeScreen
import com.raldador.ui.theme.RoleonColors
import org.koin.compose.koinInject

/** Screen for entering the one-time code sent to [identifier]. */
data class OtpScreen(
    private val identifier: String,
    private val debugCode: String? = null,
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val repository = koinInject<AuthRepository>()
        // rememberScreenModel keeps one model for this screen across recompositions, so the lambda
        // runs only when no model is stored yet.
        val model = rememberScreenModel { OtpScreenModel(identifier, repository) }
        val state by model.state.collectAsState()

        // Keyed on the destination, so the effect reruns only when the destination changes. Null
        // means verification has not finished, and nothing happens.
        LaunchedEffect(state.destination) {
            when (state.destination) {
                null -> Unit
                // replaceAll clears the stack, so back cannot return to code entry. Any other
                // non-null destination leads to ResumeScreen.
                StartDestination.HOME -> navigator.replaceAll(HomeScreen())
                else -> navigator.replaceAll(ResumeScreen())
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(RoleonColors.background)
                .systemBarsPadding()
                .imePadding()
                .padding(horizontal = 24.dp),
        ) {
            Spacer(Modifier.height(72.dp))
            Text(Strings.otpTitle, color = RoleonColors.white, style = MaterialTheme.typography.displayLarge)
            Spacer(Modifier.height(8.dp))
            Text(identifier, color = RoleonColors.textSecondary, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(32.dp))
            // The input is marked invalid whenever the state holds an error message, and each edit
            // goes to onCodeChange.
            OtpInput(
                code = state.code,
                onCodeChange = model::onCodeChange,
                invalid = state.error != null,
            )
            // The error text and its spacer appear only while an error is set.
            state.error?.let { error ->
                Spacer(Modifier.height(12.dp))
                Text(error, color = RoleonColors.danger, style = MaterialTheme.typography.bodyMedium)
            }
            // Shown only when a debug code was passed in. It defaults to null.
            if (debugCode != null) {
                Spacer(Modifier.height(12.dp))
                Text(
                    "Debug code: $debugCode",
                    color = RoleonColors.textTertiary,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(Modifier.height(24.dp))
            // Once state.resent is true, the label switches to a fixed confirmation in the success
            // colour. Taps are ignored while a submission is in progress.
            Text(
                if (state.resent) "Code sent again" else Strings.otpResend,
                color = if (state.resent) RoleonColors.success else RoleonColors.brand,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickable(enabled = !state.submitting, onClick = model::resend),
            )
        }
    }
}
