package com.raldador.ui.components

/** Bottom-nav destinations, in display order. */
enum class RoleonTab(val label: String, val glyph: String) {
    /**
     * Entry order sets the bottom bar's display order, so reordering entries moves the tabs.
     */
    HOME("Jobs", ""),
    SAVED("Saved", "★"),
    APPLICATIONS("Applications", "▤"),
    SETTINGS("Settings", "☰"),
}
