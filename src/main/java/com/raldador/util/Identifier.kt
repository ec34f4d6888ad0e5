package com.raldador.util

/**
 * Validates and normalizes an identifier: an email address or a phone number.
 */
object Identifier {

    /** Returns the normalized value, or null when the input is neither form. */
    fun normalize(raw: String): String? {
        val value = raw.trim()
        return when {
            EMAIL.matches(value) -> value.lowercase()
            // Only spaces are removed from phones; any other separator must be accepted by PHONE
            // as typed.
            PHONE.matches(value.replace(" ", "")) -> value.replace(" ", "")
            else -> null
        }
    }

    fun isValid(raw: String): Boolean = normalize(raw) != null

    private val EMAIL = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")

    /** An optional +, then 7 to 15 digits that may be grouped by hyphens, dots or brackets. */
    private val PHONE = Regex("\\+?(?=(\\D*\\d){7,15}\\D*$)[(]?\\d[\\d().-]*\\d")
}
