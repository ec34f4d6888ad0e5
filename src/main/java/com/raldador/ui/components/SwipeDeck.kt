/*
 * Shows up to three job cards stacked on one another. Only the front card takes drags, taps and
 * controller requests; the cards behind it are drawn smaller and lower by their depth. While the
 * finger moves, the front card's Animatable offset snaps to the total movement so far. On release,
 * decide turns that distance and the velocity into a direction or null. The card then springs back
 * to centre, or animates off screen and calls onSwiped. Controller requests use the same
 * off-screen targets with a fixed tween.
 */
package com.raldador.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.raldador.domain.model.FeedJob
import com.raldador.domain.model.SwipeDirection
import kotlinx.coroutines.launch
import kotlin.math.abs

private const val VISIBLE_CARDS = 3
/**
 * Fraction of the card's width or height a drag must pass to commit. A 1000px-wide card needs more
 * than 300px of sideways drag.
 */
private const val COMMIT_FRACTION = 0.30f
/**
 * Compared against VelocityTracker output in pixels per second, so a fast flick commits even when
 * it is short of the distance threshold.
 */
private const val FLING_VELOCITY = 900f
/**
 * Degrees of tilt when the horizontal offset equals one full card width.
 */
private const val MAX_ROTATION = 12f
/**
 * Used only to spring the front card back to centre after a drag that does not commit.
 */
private val deckSpring: SpringSpec<Offset> = spring(dampingRatio = 0.72f, stiffness = 420f)

@Composable
fun SwipeDeck(
    deck: List<FeedJob>,
    onSwiped: (FeedJob, SwipeDirection) -> Unit,
    onCardTapped: (FeedJob) -> Unit,
    modifier: Modifier = Modifier,
    controller: SwipeDeckController = rememberSwipeDeckController(),
) {
    Box(modifier) {
        // Draw back cards first so the top card lands last (on top).
        deck.take(VISIBLE_CARDS).asReversed().forEach { job ->
            val depth = deck.indexOfFirst { it.jobId == job.jobId }
            key(job.jobId) {
                if (depth == 0) TopCard(job, controller, onSwiped, onCardTapped)
                else StackedCard(job, depth)
            }
        }
    }
}

@Composable
private fun BoxScope.StackedCard(job: FeedJob, depth: Int) {
    val density = LocalDensity.current
    JobCard(
        job,
        Modifier.fillMaxSize().graphicsLayer {
            // Depth 1 draws at 0.95 scale, 12dp lower; depth 2 draws at 0.90 scale, 24dp lower.
            val s = 1f - depth * 0.05f
            scaleX = s
            scaleY = s
            translationY = with(density) { (depth * 12).dp.toPx() }
        },
    )
}

@Composable
private fun BoxScope.TopCard(
    job: FeedJob,
    controller: SwipeDeckController,
    onSwiped: (FeedJob, SwipeDirection) -> Unit,
    onCardTapped: (FeedJob) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Keyed by jobId so a new front card starts at zero instead of keeping the last card's
    // off-screen offset.
    val offset = remember(job.jobId) { Animatable(Offset.Zero, Offset.VectorConverter) }
    val size = remember { mutableStateOf(IntSize.Zero) }

    // Off-screen targets, with fallback sizes before the first measure. With w = 1000, RIGHT goes
    // to x = 1600, past the card's own width.
    val target: (SwipeDirection) -> Offset = { d ->
        val w = size.value.width.takeIf { it > 0 }?.toFloat() ?: 1200f
        val h = size.value.height.takeIf { it > 0 }?.toFloat() ?: 2000f
        when (d) {
            SwipeDirection.RIGHT -> Offset(w * 1.6f, 0f)
            SwipeDirection.LEFT -> Offset(-w * 1.6f, 0f)
            SwipeDirection.SAVE -> Offset(0f, -h * 1.4f)
        }
    }

    // Swipe requests from the controller → animate this card off in `direction`.
    LaunchedEffect(job.jobId) {
        // Each request animates this card off and only then reports the swipe.
        controller.requests.collect { direction ->
            offset.animateTo(target(direction), tween(260))
            onSwiped(job, direction)
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .onSizeChanged { size.value = it }
            .pointerInput(job.jobId) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    val tracker = VelocityTracker()
                    // Stays false when the pointer lifts without any move events, and that case is
                    // treated as a tap.
                    var moved = false
                    var total = Offset.Zero
                    drag(down.id) { change ->
                        moved = true
                        tracker.addPosition(change.uptimeMillis, change.position)
                        total += change.positionChange()
                        // Copies the current total into a val so the launched snap uses this
                        // event's value, not a later one from the captured var.
                        val snapTarget = total
                        // The pointer block cannot call snapTo directly, so each move event
                        // launches its own snap in the composition scope.
                        scope.launch { offset.snapTo(snapTarget) }
                        change.consume()
                    }
                    if (!moved) {
                        onCardTapped(job)
                        return@awaitEachGesture
                    }
                    val v = tracker.calculateVelocity()
                    // Uses the size at release; an unmeasured card gives null and springs back.
                    val decision = decide(total, v.x, v.y, size.value)
                    scope.launch {
                        if (decision == null) {
                            offset.animateTo(Offset.Zero, deckSpring)
                        } else {
                            offset.animateTo(target(decision), tween(240))
                            onSwiped(job, decision)
                        }
                    }
                }
            }
            .graphicsLayer {
                translationX = offset.value.x
                translationY = offset.value.y
                // A horizontal offset of 500 on a 1000px-wide card tilts it by 6 degrees.
                rotationZ = if (size.value.width == 0) 0f
                else (offset.value.x / size.value.width) * MAX_ROTATION
            },
    ) {
        JobCard(job, Modifier.fillMaxSize())

        // Drag-progress stamps: reveal relative to the commit threshold.
        val w = size.value.width.takeIf { it > 0 }?.toFloat() ?: 1f
        val h = size.value.height.takeIf { it > 0 }?.toFloat() ?: 1f
        val horizThresh = w * COMMIT_FRACTION
        val vertThresh = h * COMMIT_FRACTION
        val x = offset.value.x
        val y = offset.value.y
        // Progress is 0 at centre and 1 at the threshold. With h = 2000 the threshold is 600, so y
        // = -300 gives 0.5. SAVE shows only while the card moves up more than sideways.
        when {
            y < 0f && abs(y) > abs(x) ->
                SwipeStamp(SwipeDirection.SAVE, abs(y) / vertThresh, Modifier.align(Alignment.BottomCenter).padding(bottom = 60.dp))
            x > 0f ->
                SwipeStamp(SwipeDirection.RIGHT, x / horizThresh, Modifier.align(Alignment.TopStart).padding(24.dp))
            x < 0f ->
                SwipeStamp(SwipeDirection.LEFT, -x / horizThresh, Modifier.align(Alignment.TopEnd).padding(24.dp))
        }
    }
}

/**
 * SAVE is checked first and needs the drag to be more vertical than horizontal. A fast upward
 * flick with a wider sideways drag therefore falls through to RIGHT or LEFT. With width 1000, a
 * drag of x = 200 with vx = 1200 gives RIGHT by velocity alone.
 */
private fun decide(drag: Offset, vx: Float, vy: Float, size: IntSize): SwipeDirection? {
    if (size.width == 0) return null
    val horizThresh = size.width * COMMIT_FRACTION
    val vertThresh = size.height * COMMIT_FRACTION
    return when {
        (drag.y < -vertThresh || vy < -FLING_VELOCITY) && abs(drag.y) > abs(drag.x) -> SwipeDirection.SAVE
        drag.x > horizThresh || vx > FLING_VELOCITY -> SwipeDirection.RIGHT
        drag.x < -horizThresh || vx < -FLING_VELOCITY -> SwipeDirection.LEFT
        else -> null
    }
}
