/*
 * Drives a resume upload screen: it checks a picked file's size and content type, uploads it
 * through the profile repository, then follows the repository's parse-status flow into one UI
 * state flow. onFilePicked and retry launch their work in screenModelScope and both end in
 * awaitParsing, which maps each emitted parse status to a ResumeStage plus the parsed profile,
 * bounded by a 150-second timeout. Both entry points return early while the state reports busy.
 * Errors travel as message strings in the same state.
 */
package com.raldador.ui.screens.resume

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.raldador.Strings
import com.raldador.data.network.ApiException
import com.raldador.data.repository.ProfileRepository
import com.raldador.domain.model.Resume
import com.raldador.domain.model.ResumeParseStatus
import com.raldador.util.PickedFile
import com.raldador.util.ResumeFile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** How long to wait for resume parsing before giving up. */
private const val PARSE_TIMEOUT_MS = 150_000L

class ResumeScreenModel(
    private val profileRepository: ProfileRepository,
) : ScreenModel {

    /**
     * The only state holder for the screen; every change goes through update, which copies the
     * current value, so fields not named in a copy call keep their values.
     */
    private val _state = MutableStateFlow(ResumeUiState())
    val state: StateFlow<ResumeUiState> = _state.asStateFlow()

    /** The user picked a file — validate it, then upload + parse. */
    fun onFilePicked(file: PickedFile) {
        if (_state.value.busy) return
        // Size is checked before type, so an oversized file of an unsupported type reports
        // resumeTooLarge.
        if (file.bytes.size > ResumeFile.MAX_SIZE_BYTES) {
            _state.update { it.copy(error = Strings.resumeTooLarge) }
            return
        }
        if (file.contentType !in ResumeFile.allowedTypes) {
            _state.update { it.copy(error = Strings.resumeUnsupported) }
            return
        }
        // Setting error to null clears a message left by an earlier failed validation.
        _state.update { it.copy(stage = ResumeStage.UPLOADING, fileName = file.name, error = null) }
        screenModelScope.launch { upload(file) }
    }

    private suspend fun upload(file: PickedFile) {
        try {
            val initial = profileRepository.uploadResume(file.name, file.contentType, file.bytes)
            awaitParsing(initial)
        } catch (e: ApiException) {
            // Only a 409 that carries the resume_parsing code is recovered; any other API error
            // returns to IDLE with the server's message.
            if (e.status == 409 && e.code == RESUME_PARSING_CODE) {
                // A parse was already in flight — resume watching it instead of failing.
                _state.update {
                    it.copy(stage = ResumeStage.PENDING, error = Strings.resumeParsingInProgress)
                }
                try {
                    // latestResume supplies the resume already being parsed, so that parse is
                    // followed instead of a new one being started.
                    awaitParsing(profileRepository.latestResume())
                } catch (inner: Exception) {
                    _state.update { it.copy(stage = ResumeStage.FAILED, error = inner.message ?: Strings.genericError) }
                }
            } else {
                _state.update { it.copy(stage = ResumeStage.IDLE, error = e.message) }
            }
        } catch (e: Exception) {
            // Non-API failures return to IDLE, while a failure in the 409 recovery path ends in
            // FAILED.
            _state.update { it.copy(stage = ResumeStage.IDLE, error = Strings.genericError) }
        }
    }

    /** Watch parsing to a terminal state, bounded so a stuck parse can't hang the screen. */
    private suspend fun awaitParsing(initial: Resume) {
        // withTimeoutOrNull yields null once 150000 ms pass; the block yields true only after
        // collect ends normally.
        val finished = withTimeoutOrNull(PARSE_TIMEOUT_MS) {
            profileRepository.awaitParsing(initial).collect { resume ->
                _state.update { current ->
                    when (resume.parseStatus) {
                        ResumeParseStatus.PENDING -> current.copy(stage = ResumeStage.PENDING, profile = resume.profile)
                        ResumeParseStatus.PARSING -> current.copy(stage = ResumeStage.PARSING, profile = resume.profile)
                        ResumeParseStatus.PARSED -> current.copy(stage = ResumeStage.DONE, profile = resume.profile)
                        ResumeParseStatus.FAILED -> current.copy(
                            stage = ResumeStage.FAILED,
                            error = resume.parseError ?: Strings.resumeNotParsed,
                            profile = resume.profile,
                        )
                        // An unrecognised status counts as a failure with the generic message.
                        ResumeParseStatus.UNKNOWN -> current.copy(
                            stage = ResumeStage.FAILED,
                            error = Strings.genericError,
                            profile = resume.profile,
                        )
                    }
                }
            }
            true
        }
        // A null result means the timeout fired; the stage becomes FAILED with resumeTimedOut only
        // while the state still reports busy.
        if (finished != true && _state.value.busy) {
            _state.update {
                it.copy(stage = ResumeStage.FAILED, error = Strings.resumeTimedOut)
            }
        }
    }

    /** Ask the server to parse the uploaded resume again. */
    fun retry() {
        if (_state.value.busy) return
        // The stage moves to PENDING and the old error is cleared before reparseResume is called.
        _state.update { it.copy(stage = ResumeStage.PENDING, error = null) }
        screenModelScope.launch {
            try {
                awaitParsing(profileRepository.reparseResume())
            } catch (e: ApiException) {
                _state.update { it.copy(stage = ResumeStage.FAILED, error = e.message) }
            } catch (e: Exception) {
                _state.update { it.copy(stage = ResumeStage.FAILED, error = Strings.genericError) }
            }
        }
    }

    /** Skip straight to the profile step. */
    fun skipToProfile() {
        // Only the stage changes; profile and error keep their current values.
        _state.update { it.copy(stage = ResumeStage.DONE) }
    }

    /**
     * Clears the message only; the stage stays as it is.
     */
    fun dismissError() = _state.update { it.copy(error = null) }

    private companion object {
        /**
         * Matched against ApiException.code, together with status 409, in upload.
         */
        const val RESUME_PARSING_CODE = "resume_parsing"
    }
}
