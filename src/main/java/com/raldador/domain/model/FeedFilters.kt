package com.raldador.domain.model

/**
 * Active filter state for the job feed. Empty values mean "no filter applied
 * on this dimension".
 *
 * Salary is stored in INR.
 */
data class FeedFilters(
    val remote: Boolean = false,
    val minSalaryInr: Long? = null,
    val locations: List<String> = emptyList(),
    val roles: List<String> = emptyList(),
) {
    /**
     * True only when every field equals its default; remote=false counts as unfiltered.
     */
    val isEmpty: Boolean
        get() = !remote && minSalaryInr == null && locations.isEmpty() && roles.isEmpty()
}
