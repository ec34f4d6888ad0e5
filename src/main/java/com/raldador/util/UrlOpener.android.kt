/*
 * Hands composables a remembered callback that opens a URL through an ACTION_VIEW intent,
 * returning true once an activity starts and false when no app handles it.
 */
package com.raldador.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberUrlOpener(): (String) -> Boolean {
    val context = LocalContext.current
    // Keyed on context, so the same lambda is reused until the context changes.
    return remember(context) {
        { url: String ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                true
            } catch (_: ActivityNotFoundException) {
                false
            }
        }
    }
}
