/*
 * The start command (README): launches com.raldador.MainActivity under Robolectric through the
 * manifest, inside RoleonApp, with the backend stand-in running on this machine; lets the splash
 * route, prints the texts of the screen it reaches and writes target/screenshot.png.
 */
package com.raldador.stubs

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.view.drawToBitmap
import com.raldador.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.graphics.Bitmap

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(RoleonHost()).around(compose)

    @Test
    fun start() {
        // The splash holds for 900 ms, then routes.
        compose.runUntil { visibleTexts().any { it != "roleon" } }
        compose.waitForIdle()
        println("Screen texts: " + compose.visibleTexts().joinToString(" | "))
        val file = File("target/screenshot.png")
        file.outputStream().use { compose.activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
