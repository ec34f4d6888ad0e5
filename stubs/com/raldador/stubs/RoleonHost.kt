/*
 * The host's part of a run under Robolectric, which a device and its network would play: starts the
 * backend stand-in on a free port of this machine, points the app's base-URL setting
 * (roleon.apiBaseUrl) at it and installs the Keystore stand-in before the app starts; afterwards it
 * stops Koin, so that the next RoleonApp.onCreate can start it again, and the stand-in.
 */
package com.raldador.stubs

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class RoleonHost(val backend: Backend = Backend()) : ExternalResource() {
    override fun before() {
        backend.start()
        System.setProperty("roleon.apiBaseUrl", backend.baseUrl)
        FakeAndroidKeyStore.install()
    }

    override fun after() {
        stopKoin()
        backend.stop()
    }
}

/** Every text the screen shows now. */
fun ComposeTestRule.visibleTexts(): List<String> =
    onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes()
        .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

/**
 * Lets the app run until [done] holds, moving Compose's clock and the main looper's clock on by
 * 100 ms a step while the stand-in answers on its own threads; fails after [seconds] of real time.
 */
fun ComposeTestRule.runUntil(seconds: Long = 20, done: ComposeTestRule.() -> Boolean) {
    val deadline = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
    mainClock.autoAdvance = false
    try {
        while (!done()) {
            check(System.nanoTime() < deadline) { "timed out; the screen shows ${visibleTexts()}" }
            mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    } finally {
        mainClock.autoAdvance = true
    }
}

/** Runs the app until [text] shows. */
fun ComposeTestRule.awaitText(text: String, substring: Boolean = false, seconds: Long = 20) =
    runUntil(seconds) { visibleTexts().any { if (substring) text in it else it == text } }
