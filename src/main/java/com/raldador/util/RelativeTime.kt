package com.raldador.util

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Short relative timestamps such as "17h ago".
 */
object RelativeTime {

    fun format(instant: Instant, now: Instant = Clock.System.now()): String {
        val seconds = (now - instant).inWholeSeconds
        if (seconds < 0) return "just now" // timestamps in the future
        // Under a minute reads as "just now" rather than "0m ago".
        return when {
            seconds < 60 -> "just now"
            seconds < 3_600 -> "${seconds / 60}m ago"
            seconds < 86_400 -> "${seconds / 3_600}h ago"
            seconds < 2_592_000 -> "${seconds / 86_400}d ago"
            // Months count as 30 days and years as 365, so 45 days reads "1mo ago" and 360 days
            // reads "12mo ago".
            seconds < 31_536_000 -> "${seconds / 2_592_000}mo ago"
            else -> "${seconds / 31_536_000}y ago"
        }
    }
}
