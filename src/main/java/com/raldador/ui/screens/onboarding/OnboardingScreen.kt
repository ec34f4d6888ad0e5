/*
 * Shows a first-run screen with a wordmark at the top, a swipeable pager of headline slides in the
 * middle, indicator dots and a start button at the bottom. The pager and the dot row both size
 * themselves from the same slides list, and the pager's current page chooses the highlighted dot.
 * Pressing the button replaces the whole navigation stack with the auth screen, so this screen is
 * no longer in the stack to go back to.
 */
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
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.getValue
import com.raldador.Strings

class OnboardingScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The page count is read from slides through a lambda, so its three entries give pages 0
        // to 2.
        val pagerState = rememberPagerState(pageCount = { slides.size })

        // Horizontal padding applies to every child, so the slide text, dots and button share one
        // left edge.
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

            // weight(1f) gives the pager all height left over after the wordmark, dots, button and
            // spacers, which pins those to the top and bottom.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
            ) { page ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // The box centres the text block, while TextAlign.Start keeps wrapped lines
                    // flush left inside it.
                    Text(
                        text = slides[page],
                        style = MaterialTheme.typography.displayLarge,
                        color = RoleonColors.white,
                        textAlign = TextAlign.Start,
                    )
                }
            }

            // currentPage changes as a swipe settles past halfway, and the highlighted dot follows
            // it.
            PagerDots(count = slides.size, selected = pagerState.currentPage)
            Spacer(Modifier.height(24.dp))

            // replaceAll clears the stack instead of pushing, so back from AuthScreen does not
            // return to onboarding.
            PrimaryButton(text = Strings.getStarted, onClick = { navigator.replaceAll(AuthScreen()) })
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * List order sets page order, and the list size sets both the page count and the dot count.
 */
private val slides = listOf(
    Strings.onboardingTitle1,
    Strings.onboardingTitle2,
    Strings.onboardingTitle3
)

@Composable
private fun PagerDots(count: Int, selected: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        // Each dot animates its own colour: going from page 0 to 1 fades dot 0 to the border
        // colour while dot 1 fades to the brand colour.
        repeat(count) { i ->
            val color by animateColorAsState(
                if (i == selected) RoleonColors.brand else RoleonColors.glassBorder,
                label = "dot"
            )
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(color, CircleShape)
            )
        }
    }
}
