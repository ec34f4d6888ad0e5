package com.raldador.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Opens the system document picker for a resume and returns the chosen file as a PickedFile with
 * its name, MIME type and bytes. A cancelled pick, or one that cannot be read, never reaches
 * onPicked.
 */
@Composable
fun rememberResumePicker(onPicked: (PickedFile) -> Unit): () -> Unit {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        val picked = uri?.let { readPickedFile(context, it) } ?: return@rememberLauncherForActivityResult
        onPicked(picked)
    }
    // The picker offers only ResumeFile.allowedTypes, and readPickedFile still checks the type on
    // its own.
    return { launcher.launch(ResumeFile.allowedTypes.toTypedArray()) }
}

private fun readPickedFile(context: Context, uri: Uri): PickedFile? {
    val resolver = context.contentResolver

    // The name falls back from the display name to the uri's last path segment, then to "resume".
    val name = resolver.query(uri, null, null, null, null)?.use { cursor ->
        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
    } ?: uri.lastPathSegment ?: "resume"

    // The type is resolved before reading, so an unsupported file is never loaded into memory.
    val type = ResumeFile.contentTypeFor(name, resolver.getType(uri)) ?: return null
    // The whole file is read into memory, and a null stream drops the pick.
    val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
    return PickedFile(name = name, contentType = type, bytes = bytes)
}
