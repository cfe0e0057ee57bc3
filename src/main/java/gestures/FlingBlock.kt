/*
 * The decay animation of a fling: starting at the fling velocity, each frame scrolls by the
 * animated distance, and the animation stops once the scroll takes noticeably less than offered.
 * Returns the velocity left when it ends; flings of at most 1 px/s return their velocity at once.
 */
package gestures

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.gestures.ScrollScope
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.abs

/** Затухающая прокрутка после броска. */
class FlingBlock(val velocity: Float, val flingDecay: DecayAnimationSpec<Float>, val scope: ScrollScope) {

    suspend fun run(): Float {
        if (abs(velocity) <= 1.0f) return velocity
        var velocityLeft = velocity
        var lastValue = 0.0f
        val animationState = AnimationState(initialValue = 0.0f, initialVelocity = velocity)
        try {
            animationState.animateDecay(flingDecay) {
                val delta = value - lastValue
                val consumed = scope.scrollBy(delta)
                lastValue = value
                velocityLeft = this.velocity
                if (abs(delta - consumed) > 0.5f) cancelAnimation()
            }
        } catch (e: CancellationException) {
            velocityLeft = animationState.velocity
        }
        return velocityLeft
    }
}
