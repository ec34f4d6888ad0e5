package com.raldador.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.raldador.domain.model.SwipeDirection
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Imperative handle to the swipe deck. Lets callers drive the *same* swipe-away
 * behaviour as a drag.
 */
class SwipeDeckController {
    /**
     * One buffer slot lets tryEmit succeed without suspending while a collector is attached. A
     * second request before that one is collected is dropped.
     */
    private val _requests = MutableSharedFlow<SwipeDirection>(extraBufferCapacity = 1)
    val requests: SharedFlow<SwipeDirection> = _requests

    fun swipe(direction: SwipeDirection) {
        // The result is ignored, so a dropped request is silent.
        _requests.tryEmit(direction)
    }
}

@Composable
fun rememberSwipeDeckController(): SwipeDeckController = remember { SwipeDeckController() }
