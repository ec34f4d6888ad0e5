package com.raldador.data.repository

/** Screen a user should start on. */
enum class StartDestination {
    /**
     * Reordering entries changes their ordinal values.
     */
    ONBOARDING,
    RESUME,
    HOME,
}
