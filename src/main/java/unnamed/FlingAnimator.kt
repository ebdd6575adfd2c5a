/*
 * Runs one of three suspend actions picked by kind. Kind 0 asks the tracker to animate toward the
 * second-to-last page of a state-held list, using velocity. Kind 1 animates the box's position to
 * the velocity value with the given spec. Any other kind keeps awaiting frames while the scope
 * stays active.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope

class FlingAnimator(
    private val owner: Any?,
    private val velocity: Float,
    private val payload: Any,
    private val kind: Byte
) : suspend (CoroutineScope) -> Unit {

    /**
     * Builds the frame-loop variant: kind 2 falls through to the else branch, where owner and
     * velocity are unused.
     */
    constructor(driver: FrameDriver) : this(null, 0f, driver, 2)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind.toInt()) {
            0 -> {
                val pages = payload as State<Any?>
                // At least two pages are needed so that index size - 2 is valid; with one page or
                // none, nothing animates.
                if ((pages.value as List<*>).size > 1) {
                    val previous = (pages.value as List<*>)[(pages.value as List<*>).size - 2] as Page
                    (owner as Tracker).animate(velocity, previous)
                }
            }
            1 -> {
                val animated = (owner as AnimatedBox).position as Animatable<Float, AnimationVector1D>
                animated.animateTo(velocity, payload as AnimationSpec<Float>)
            }
            else -> {
                val scale = durationScale(scope.coroutineContext)
                // The duration scale is read once before the loop, and each pass awaits one frame
                // step until the scope is inactive.
                while (isScopeActive(scope)) {
                    frameClockOf(coroutineContext).awaitFrame(FrameStep(payload as FrameDriver, scale))
                }
            }
        }
    }
}
