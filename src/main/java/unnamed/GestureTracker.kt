/*
 * Waits on pointer input in one of two modes and returns a result. Mode 0 waits up to the timeout
 * for a tracker step and reports Drag if a change came and the position is specified. Otherwise it
 * reports Up, consuming the first change, when that change is released, and Cancel if not. Mode 1
 * waits for a change timed at least 40 ms after the given one and returns it.
 */
package unnamed

class GestureTracker private constructor(
    private val kind: Byte,
    private val timeout: Long,
    private val target: Any
) : suspend (PointerScope) -> Any {

    constructor(timeout: Long, tracker: DragTracker) : this(0, timeout, tracker)

    constructor(down: PointerChange) : this(1, 0L, down)

    override suspend fun invoke(scope: PointerScope): Any {
        when (kind.toInt()) {
            0 -> {
                val tracker = target as DragTracker
                // The change is checked for null, and a null change skips the Drag result.
                val change = scope.awaitWithin(timeout, TrackerStep(tracker, 22))

                // The packed position equals this marker while it is unspecified
                if (change != null && (tracker.position and 0x7fffffff7fffffffL) != 9205357640488583168L) {
                    return GestureResult.Drag
                }

                val first = firstOf(scope.host.lastEvent.changes)
                return if (isReleased(first)) {
                    first.consume()
                    GestureResult.Up
                } else {
                    GestureResult.Cancel
                }
            }
            else -> {
                // The returned change may arrive long after the deadline, because only time is
                // compared, not order.
                val start = (target as PointerChange).time
                scope.settings()
                // Skip changes that arrive less than 40 ms after the given one
                val deadline = 40L + start
                var change: PointerChange
                do {
                    change = scope.awaitNextChange()
                } while (change.time < deadline)
                return change
            }
        }
    }
}
