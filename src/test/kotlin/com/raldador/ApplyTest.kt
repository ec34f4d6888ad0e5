/*
 * Follows an accepted card through the apply flow. The job URL goes to the browser by intent, the
 * in-app form loads the same URL in a WebView with the profile autofill script, and Done marks the
 * single application as submitted.
 */
package com.raldador

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.raldador.stubs.runUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ApplyTest : AppTest() {
    /**
     * Searches the view tree depth-first for the first WebView, because AndroidView nests it
     * inside Compose's own views.
     */
    private fun View.webView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    @Test
    fun theApplyScreenHandsOffToTheBrowserFillsTheInAppFormAndConfirms() {
        val account = signIn()
        val scenario = launch()
        await("Senior Android Engineer")
        tap("✓")
        await("Your application opened in your browser. Return here when you're done.")
        val url = "${backend.baseUrl}/apply/job-1"
        scenario.onActivity { activity ->
            val browser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browser.action)
            assertEquals(url, browser.dataString)
        }

        tap("Use in-app form")
        var webView: WebView? = null
        // Polls until the WebView appears in the window's view tree.
        compose.runUntil { scenario.onActivity { webView = it.window.decorView.webView() }; webView != null }
        scenario.onActivity {
            val shadow = shadowOf(webView!!)
            assertEquals(url, shadow.lastLoadedUrl)
            // Robolectric's WebView loads no page, so onPageFinished is called by hand to make
            // RoleonWebView run its script.
            shadow.webViewClient.onPageFinished(webView!!, url)
            val script = shadow.lastEvaluatedJavascript
            assertTrue(script.contains("fullName: \"Asha Rao\"") && script.contains("email: \"$EMAIL\""))
        }

        tap("Done")
        await("Filter")
        assertEquals("SUBMITTED", account.applications.single().status)
    }
}
