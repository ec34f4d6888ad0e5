/*
 * Pairs a completion percentage with the names of fields still missing.
 */
package com.raldador.domain.model

data class ProfileCompletion(val percent: Int, val missingFields: List<String>)
