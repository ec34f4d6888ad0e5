/*
 * Keeps an editable profile for one screen in a single MutableStateFlow of ProfileUiState, which
 * the UI only reads. On creation it always fetches the profile from the repository, even when an
 * initial profile is given. Three autocomplete inputs share one search helper. For each input, the
 * helper cancels the previous job, skips short queries and waits 300 ms before fetching, so only
 * the latest typing publishes suggestions. Saving runs only when canContinue holds, and it sets
 * the saving and saved flags around the repository update.
 */
package com.raldador.ui.screens.profile

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings
import com.raldador.data.network.ApiException
import com.raldador.data.repository.ProfileRepository
import com.raldador.domain.model.Profile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileScreenModel(
    private val profileRepository: ProfileRepository,
    initialProfile: Profile? = null,
) : ScreenModel {
    /**
     * Loading starts true only when no initial profile is given. Otherwise the given profile shows
     * at once, while load() still replaces it when the fetch succeeds.
     */
    private val _state = MutableStateFlow(
        ProfileUiState(
            loading = initialProfile == null,
            profile = initialProfile ?: Profile(),
        )
    )
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    private var currentCitySearch: Job? = null
    private var preferredCitySearch: Job? = null
    private var skillSearch: Job? = null

    init {
        screenModelScope.launch { load() }
    }

    /**
     * Every outcome ends loading. An ApiException supplies its own message as the error, and any
     * other Exception shows the generic string.
     */
    private suspend fun load() {
        try {
            val user = profileRepository.me()
            _state.update { it.copy(loading = false, profile = user.profile) }
        } catch (error: ApiException) {
            _state.update { it.copy(loading = false, error = error.message) }
        } catch (_: Exception) {
            _state.update {
                it.copy(loading = false, error = Strings.genericError)
            }
        }
    }

    fun edit(transform: (Profile) -> Profile) {
        // Each edit clears the error, so a failed load or save message goes away once the user
        // changes something.
        _state.update { it.copy(profile = transform(it.profile), error = null) }
    }

    fun editCurrentCity(value: String) {
        edit { it.copy(currentLocationCity = value) }

        // The returned job is kept so the next keystroke can cancel it. It is null when the query
        // was too short to search.
        currentCitySearch = search(
            previous = currentCitySearch,
            query = value,
            fetch = profileRepository::citySuggestions,
            publish = { suggestions ->
                _state.update { it.copy(currentCitySuggestions = suggestions) }
            },
        )
    }

    fun searchPreferredCities(query: String) {
        preferredCitySearch = search(
            previous = preferredCitySearch,
            query = query,
            fetch = profileRepository::citySuggestions,
            publish = { suggestions ->
                _state.update { it.copy(preferredCitySuggestions = suggestions) }
            },
        )
    }

    fun searchSkills(query: String) {
        skillSearch = search(
            previous = skillSearch,
            query = query,
            fetch = profileRepository::skillSuggestions,
            publish = { suggestions ->
                _state.update { it.copy(skillSuggestions = suggestions) }
            },
        )
    }

    fun selectCurrentCity(value: String) {
        // Cancelling the pending lookup stops a late result from refilling the suggestion list
        // that is cleared just below.
        currentCitySearch?.cancel()
        _state.update {
            it.copy(
                profile = it.profile.copy(currentLocationCity = value),
                currentCitySuggestions = emptyList(),
            )
        }
    }

    private fun search(
        previous: Job?,
        query: String,
        fetch: suspend (String) -> List<String>,
        publish: (List<String>) -> Unit,
    ): Job? {
        previous?.cancel()
        // The query is trimmed before its length is checked. For example, " a " trims to length 1,
        // so suggestions are cleared at once and no fetch happens.
        if (query.trim().length < 2) {
            publish(emptyList())
            return null
        }

        // A new keystroke cancels this job during the delay, so a run of quick typing leads to
        // only one fetch.
        return screenModelScope.launch {
            // Debounce typing before querying suggestions.
            delay(300)
            try {
                publish(fetch(query))
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                publish(emptyList())
            }
        }
    }

    fun save() {
        if (!state.value.canContinue) return

        // The saving flag and the cleared error are set before the coroutine starts, so the UI
        // reflects them immediately.
        _state.update { it.copy(saving = true, error = null) }
        screenModelScope.launch {
            try {
                // The profile is read at the moment the coroutine runs, and the repository's
                // returned profile replaces the local copy.
                val updated = profileRepository.updateProfile(_state.value.profile)
                _state.update {
                    it.copy(
                        profile = updated,
                        saving = false,
                        saved = true,
                    )
                }
            } catch (error: ApiException) {
                _state.update { it.copy(saving = false, error = error.message) }
            } catch (_: Exception) {
                _state.update {
                    it.copy(saving = false, error = Strings.genericError)
                }
            }
        }
    }
}
