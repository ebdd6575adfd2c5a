/*
 * Suspends the caller until something else resumes the continuation stored in a RefreshHolder; run
 * records state and continuation under the holder's lock. runWithTimeout caps that wait at five
 * seconds.
 */
package unnamed

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class DelayedRefreshAction(
    private val holder: RefreshHolder
) {
    suspend fun run() {
        holder.prepare()
        // Suspends until the holder resumes the stored continuation.
        suspendCancellableCoroutine<Unit> { continuation ->
            synchronized(holder.lock) {
                holder.state = 20
                holder.continuation = continuation
            }
            continuation.invokeOnCancellation {
                onRefreshCancelled(
                    holder,
                    it,
                )
            }
        }
    }

    suspend fun runWithTimeout() {
        // When the time runs out, the wait is cancelled, so the invokeOnCancellation handler in
        // run fires.
        withTimeout(5000L) {
            this@DelayedRefreshAction.run()
        }
    }
}
