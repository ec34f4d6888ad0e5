package com.raldador.ui.components

import cafe.adriel.voyager.core.screen.Screen

import com.raldador.ui.screens.applications.ApplicationsScreen
import com.raldador.ui.screens.home.HomeScreen
import com.raldador.ui.screens.saved.SavedScreen
import com.raldador.ui.screens.settings.SettingsScreen

/** Fresh screen instance for a tab (used when a bottom-nav tap replaces the root). */
fun RoleonTab.screen(): Screen = when (this) {
    // With no else branch, a new tab fails to compile until it is mapped here. Each call builds a
    // fresh instance.
    RoleonTab.HOME -> HomeScreen()
    RoleonTab.SAVED -> SavedScreen()
    RoleonTab.APPLICATIONS -> ApplicationsScreen()
    RoleonTab.SETTINGS -> SettingsScreen()
}
