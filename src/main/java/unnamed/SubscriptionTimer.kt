/*
 * Turns a subscriber count into lifecycle commands on the collector. With subscribers, it emits
 * START at once. Otherwise it waits startDelayMillis, emits STOP and waits if stopDelayMillis is
 * positive, then emits STOP_AND_RESET_REPLAY_CACHE.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionTimer(
    private val config: SubscriptionConfig
) {
    suspend fun run(
        collector: FlowCollector<Any?>,
        subscriptionCount: Int
    ) {
        if (subscriptionCount > 0) {
            collector.emit(QueryLifecycle.START)
            return
        }

        delay(config.startDelayMillis)
        val stopDurationMillis = config.stopDelayMillis
        if (stopDurationMillis > 0) {
            collector.emit(QueryLifecycle.STOP)
            delay(stopDurationMillis)
        }
        collector.emit(QueryLifecycle.STOP_AND_RESET_REPLAY_CACHE)
    }
}
