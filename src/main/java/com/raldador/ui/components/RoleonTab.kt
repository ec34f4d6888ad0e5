/*
 * Declares the bottom-nav tabs, each pairing a label from Strings with a glyph.
 */
package com.raldador.ui.components

import com.raldador.Strings

/** Bottom-nav destinations, in display order. */
enum class RoleonTab(val label: String, val glyph: String) {
    HOME(Strings.navHome, ""),
    SAVED(Strings.navSaved, "★"),
    APPLICATIONS(Strings.navApplications, "▤"),
    SETTINGS(Strings.navSettings, "☰"),
}
