package unnamed

internal class DelayedEmitter(
    private val source: UpdateChannel,
    private val delayMillis: Int
) : SubscriptionCollector {

    /**
     * Each value is sent wrapped with this emitter's delay.
     */
    override suspend fun emit(value: Any?) {
        source.send(DelayedValue(delayMillis, value))
        // Give other coroutines a chance to run after each send.
        yieldUnit()
    }
}
