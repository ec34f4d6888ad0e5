package com.raldador.domain.usecase

import com.raldador.domain.model.Profile

/**
 * ## Deterministic profile-completion rules
 *
 * Hardcoded field checks, equal weight per field. The completion percentage
 * and the completeness check both read from this object.
 */
object ProfileCompletionRules {

    /** Completion percentage at or above which a profile counts as complete. */
    const val THRESHOLD: Int = 80

    /**
     * List order is the order missingFields reports; blank strings and empty lists count as
     * missing, and every entry weighs the same.
     */
    private val fields: List<Pair<String, (Profile) -> Boolean>> = listOf(
        "fullName" to { p -> !p.fullName.isNullOrBlank() },
        "headline" to { p -> !p.headline.isNullOrBlank() },
        "currentRole" to { p -> !p.currentRole.isNullOrBlank() },
        "yearsExperience" to { p -> p.yearsExperience != null },
        "currentLocationCity" to { p -> !p.currentLocationCity.isNullOrBlank() },
        "preferredLocations" to { p -> p.preferredLocations.isNotEmpty() },
        "preferredRoles" to { p -> p.preferredRoles.isNotEmpty() },
        "minSalaryInr" to { p -> p.minSalaryInr != null },
        "noticePeriodDays" to { p -> p.noticePeriodDays != null },
        "skills" to { p -> p.skills.isNotEmpty() },
    )

    /** 0..100, rounded down. */
    fun percent(profile: Profile): Int {
        val filled = fields.count { (_, rule) -> rule(profile) }
        // Integer division rounds down. With ten fields each is worth 10, so 8 filled gives 80 and
        // meets THRESHOLD, while 7 gives 70.
        return (filled * 100) / fields.size
    }

    /** Names of the fields still missing. */
    fun missingFields(profile: Profile): List<String> =
        fields.filterNot { (_, rule) -> rule(profile) }
            .map { (name, _) -> name }

    /** True when the completion percentage reaches [THRESHOLD]. */
    fun isComplete(profile: Profile): Boolean = percent(profile) >= THRESHOLD
}
