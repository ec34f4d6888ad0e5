/*
 * Shows a centered wordmark that fades and grows in, then replaces the navigation stack with the
 * start screen once the model picks one. Content builds the model around an injected
 * AuthRepository and collects its destination flow. Navigation happens only after that flow moves
 * off null.
 */
package com.raldador.ui.screens.splash

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.data.repository.AuthRepository
import com.raldador.data.repository.StartDestination
import com.raldador.ui.components.RoleonWordmark
import com.raldador.ui.screens.home.HomeScreen
import com.raldador.ui.screens.onboarding.OnboardingScreen
import com.raldador.ui.screens.resume.ResumeScreen
import com.raldador.ui.theme.RoleonColors
import org.koin.compose.koinInject

class SplashScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val authRepository = koinInject<AuthRepository>()
        // rememberScreenModel keeps one model for this screen, so its delay and lookup start once
        // rather than on every recomposition.
        val screenModel = rememberScreenModel {
            SplashScreenModel(authRepository)
        }
        val destination by screenModel.destination.collectAsState()

        // This starts false and the first effect flips it to true, so both animations have a
        // change to run. Starting true would show the logo at full size and opacity at once.
        var visible by remember { mutableStateOf(false) }

        // Scale eases from 0.85 to 1 over 600 ms, alongside the alpha fade from 0 to 1.
        val logoScale by animateFloatAsState(
            targetValue = if (visible) 1f else 0.85f,
            animationSpec = tween(600),
            label = "logoScale",
        )
        val logoAlpha by animateFloatAsState(
            targetValue = if (visible) 1f else 0f,
            animationSpec = tween(600),
            label = "logoAlpha",
        )

        // Keyed on Unit, so it runs once when Content enters composition.
        LaunchedEffect(Unit) {
            visible = true
        }

        // This reruns whenever destination changes, and the initial null does nothing. replaceAll
        // clears the stack, so going back cannot return to the splash.
        LaunchedEffect(destination) {
            when (destination) {
                StartDestination.ONBOARDING -> navigator.replaceAll(OnboardingScreen())
                StartDestination.RESUME -> navigator.replaceAll(ResumeScreen())
                StartDestination.HOME -> navigator.replaceAll(HomeScreen())
                null -> Unit
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(RoleonColors.background),
            contentAlignment = Alignment.Center,
        ) {
            RoleonWordmark(
                modifier = Modifier
                    .scale(logoScale)
                    .alpha(logoAlpha),
            )
        }
    }
}
