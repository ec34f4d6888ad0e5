package com.raldador.ui.screens.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.raldador.ui.components.PrimaryButton
import com.raldador.ui.components.RoleonWordmark
import com.raldador.ui.screens.auth.AuthScreen
import com.raldador.ui.theme.RoleonColors

class OnboardingScreen : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws when no Voyager Navigator encloses this screen.
        val navigator = LocalNavigator.currentOrThrow
        val pagerState = rememberPagerState(pageCount = { slides.size })

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(RoleonColors.background)
                .systemBarsPadding()
                .padding(horizontal = 24.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(24.dp))
            RoleonWordmark(style = MaterialTheme.typography.displaySmall)

            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
            ) { page ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // The Box centres the text block while its lines stay left-aligned.
                    Text(
                        text = slides[page],
                        style = MaterialTheme.typography.displayLarge,
                        color = RoleonColors.white,
                        textAlign = TextAlign.Start,
                    )
                }
            }

            // Both the dots and the pager count from slides.size, so they stay in step when slides
            // change.
            PagerDots(count = slides.size, current = pagerState.currentPage)
            Spacer(Modifier.height(24.dp))

            // replaceAll clears the back stack, so pressing back from AuthScreen cannot return to
            // onboarding.
            PrimaryButton(text = "Get started", onClick = { navigator.replaceAll(AuthScreen()) })
            Spacer(Modifier.height(32.dp))
        }
    }
}
