package unnamed

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

internal class DelayedEmitter(
    private val source: SendChannel<Any?>,
    private val delayMillis: Int
) : FlowCollector<Any?> {

    /**
     * Each value is sent wrapped with this emitter's delay.
     */
    override suspend fun emit(value: Any?) {
        source.send(DelayedValue(delayMillis, value))
        // Give other coroutines a chance to run after each send.
        yieldUnit()
    }
}
