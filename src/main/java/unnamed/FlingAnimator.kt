package unnamed

import kotlin.coroutines.coroutineContext

class FlingAnimator(
    private val owner: Any?,
    private val velocity: Float,
    private val payload: Any,
    private val kind: Byte
) : suspend (TaskScope) -> Unit {

    /**
     * Kind 2 drives frames only; owner and velocity are unused there.
     */
    constructor(driver: FrameDriver) : this(null, 0f, driver, 2)

    override suspend fun invoke(scope: TaskScope) {
        when (kind.toInt()) {
            0 -> {
                val pages = payload as ValueHolder
                // Needs at least two pages, since it animates to the second-to-last; shorter lists
                // do nothing.
                if ((pages.value as List<*>).size > 1) {
                    val previous = (pages.value as List<*>)[(pages.value as List<*>).size - 2] as Page
                    (owner as Tracker).animate(velocity, previous)
                }
            }
            1 -> {
                val animated = (owner as AnimatedBox).position as AnimatedValue
                animated.animateTo(velocity, payload as MotionSpec)
            }
            else -> {
                val scale = durationScale(scope.coroutineContext)
                // The duration scale is read once and frames run until the scope is no longer
                // active.
                while (isScopeActive(scope)) {
                    frameClockOf(coroutineContext).awaitFrame(FrameStep(payload as FrameDriver, scale))
                }
            }
        }
    }
}
