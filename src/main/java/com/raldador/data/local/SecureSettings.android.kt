/*
 * Builds the app's encrypted key-value settings. A Keystore-backed master key protects an
 * EncryptedSharedPreferences file, and SharedPreferencesSettings wraps that file behind the
 * multiplatform Settings interface.
 */
package com.raldador.data.local

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.raldador.appContext
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings

internal fun createSecureSettings(): Settings {
    // AES-256-GCM master key held in the Android Keystore.
    val masterKey =
        MasterKey.Builder(appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

    // SIV encrypts key names deterministically, so lookups by name still work. The file name must
    // stay fixed to keep stored data readable.
    val preferences =
        EncryptedSharedPreferences.create(
            appContext,
            "roleon.secure",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )

    // Callers only ever see plain keys and values, because encryption and decryption happen inside
    // the wrapped preferences.
    return SharedPreferencesSettings(preferences)
}
