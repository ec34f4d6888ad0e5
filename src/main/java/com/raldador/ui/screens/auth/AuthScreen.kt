/*
 * Renders the sign-in form from the state flow of AuthScreenModel and sends each user event back
 * to that model. Typing calls onIdentifierChange, and the button calls requestOtp. When the state
 * gains a challenge, an effect clears it and pushes OtpScreen with the challenge's identifier and
 * debugCode. The repository comes from Koin and is only handed to the model when the model is
 * first created.
 */
package com.raldador.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.Strings
import com.raldador.data.repository.AuthRepository
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.components.RoleonTextField
import com.raldador.ui.theme.RoleonColors
import org.koin.compose.koinInject

/** Sign-in entry point: asks for an email or phone and hands off to [OtpScreen]. */
class AuthScreen : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws if no Voyager Navigator is provided above this screen in the
        // composition.
        val navigator = LocalNavigator.currentOrThrow
        val repository: AuthRepository = koinInject()
        // rememberScreenModel keeps one model per screen, so this factory lambda runs only when no
        // model exists yet.
        val screenModel = rememberScreenModel { AuthScreenModel(repository) }
        // The `by` delegate reads the latest collected state, so each new emission recomposes the
        // whole form.
        val state by screenModel.state.collectAsState()

        // Once a challenge arrives, consume it and continue to code entry.
        LaunchedEffect(state.challenge) {
            // The effect also relaunches when challenge drops back to null after being consumed;
            // this return makes that run do nothing.
            val challenge = state.challenge ?: return@LaunchedEffect
            // Clearing the challenge before pushing means that if this content re-enters
            // composition, the key is null and no second OtpScreen is pushed.
            screenModel.onChallengeConsumed()
            navigator.push(OtpScreen(challenge.identifier, challenge.debugCode))
        }

        // The background is applied before the insets so its colour also fills the area behind the
        // system bars and the keyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(RoleonColors.background)
                .systemBarsPadding()
                .imePadding()
                .padding(horizontal = 24.dp),
        ) {
            Spacer(Modifier.height(72.dp))
            Text(
                Strings.authTitle,
                color = RoleonColors.white,
                style = MaterialTheme.typography.displayLarge,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                Strings.authSubtitle,
                color = RoleonColors.textSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.height(32.dp))
            // A single error value drives both the red state and its message; null means no error
            // is shown.
            RoleonTextField(
                state.identifier,
                screenModel::onIdentifierChange,
                Strings.authIdentifierLabel,
                Modifier.fillMaxWidth(),
                KeyboardType.Email,
                isError = state.error != null,
                errorText = state.error,
            )
            Spacer(Modifier.height(24.dp))
            // The button's enabled and loading flags come straight from canSubmit and submitting
            // in the model's state.
            PrimaryButton(
                Strings.sendCode,
                onClick = screenModel::requestOtp,
                enabled = state.canSubmit,
                loading = state.submitting,
            )
        }
    }
}
