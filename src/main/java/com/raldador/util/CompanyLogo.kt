package com.raldador.util

/**
 * Resolves the logo URL shown for a company.
 */
object CompanyLogo {

    /**
     * Returns the logo URL for [company], or null when none is known.
     */
    fun urlFor(company: String, backendUrl: String?): String? =
        if (backendUrl.isNullOrBlank()) null else backendUrl
}
