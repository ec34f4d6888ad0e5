/*
 * Hosts an Android WebView in Compose with JavaScript and DOM storage turned on. After every page
 * load it injects a script supplied by the caller.
 */
package com.raldador.ui.components

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** An in-app WebView that loads [url] and runs [autofillScript] each time a page finishes loading. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun RoleonWebView(url: String, autofillScript: String, modifier: Modifier = Modifier) {
    // There is no update block, so url and autofillScript are read only when the view is created;
    // later values leave the page and the client unchanged.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        view.evaluateJavascript(autofillScript, null)
                    }
                }
                loadUrl(url)
            }
        },
    )
}
