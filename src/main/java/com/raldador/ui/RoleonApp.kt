/*
 * Composes the app's root. Voyager's Navigator holds a screen stack that starts at SplashScreen,
 * and it sits inside RoleonTheme so every screen gets the theme.
 */
package com.raldador.ui

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.raldador.ui.screens.splash.SplashScreen
import com.raldador.ui.theme.RoleonTheme

/** The app's root: the Roleon theme around a navigator that starts at the splash screen. */
@Composable
fun RoleonApp() {
    RoleonTheme {
        Navigator(SplashScreen())
    }
}
