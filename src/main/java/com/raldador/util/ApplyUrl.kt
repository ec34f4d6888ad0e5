package com.raldador.util

/**
 * Is this safe to hand to the in-app browser or an external app?
 *
 * Only http and https addresses with a non-blank host are accepted, and the
 * placeholder example.com hosts are refused.
 */
fun isUsableApplyUrl(value: String?): Boolean {
    // Null or blank input becomes an empty string, which has no scheme and is refused.
    val url = value?.trim().orEmpty()
    // Without "://" the whole string is taken as the scheme, so it fails the check.
    val scheme = url.substringBefore("://").lowercase()
    // Everything before the first slash, query or fragment, then the part after the last @,
    // before the port: that part is the host the browser connects to. example.com@evil.com
    // resolves to evil.com.
    val authority = url.substringAfter("://", "").substringBefore('/').substringBefore('?').substringBefore('#')
    val host = authority.substringAfterLast('@').substringBefore(':')
    return scheme in setOf("https", "http") &&
        host.isNotBlank() &&
        host.lowercase() !in setOf("example.com", "www.example.com")
}
