package com.raldador.util

/** Display names for job employment types. */
object EmploymentType {

    /**
     * Sentence case, never with underscores. Known values such as "FULL_TIME" map to
     * fixed labels; anything else is lowercased with its first letter capitalized.
     *
     * Null for blank input, so the caller can drop the field instead of rendering a "·"
     * with nothing behind it.
     */
    fun label(raw: String?): String? {
        val s = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        // Hyphens and spaces become underscores only for matching, so "full-time" and "Full Time"
        // both map to "Full time". Unknown values keep their hyphens, as in "Per-diem".
        return when (s.uppercase().replace('-', '_').replace(' ', '_')) {
            "FULL_TIME" -> "Full time"
            "PART_TIME" -> "Part time"
            "CONTRACT" -> "Contract"
            "INTERNSHIP" -> "Internship"
            "TEMPORARY" -> "Temporary"
            else -> s.replace('_', ' ').lowercase()
                .replaceFirstChar { it.uppercase() }
        }
    }
}
