/*
 * Holds shared default objects, a factory for flow handles, and a suspend helper that returns
 * whatever a lambda writes into a holder.
 */
package unnamed

public val emptyFlowSink: EmptyFlowSink = EmptyFlowSink()

public val refreshPolicy: RefreshPolicy = RefreshPolicy()
public val delayPolicy: DelayPolicy = DelayPolicy((1).toByte())

public fun createFlow(context: FlowContext, flushMode: FlushMode, unbatched: Boolean, dropDuplicates: Boolean, maxAge: MaxAge?): FlowHandle =
    FlowHandleImpl(context, flushMode, unbatched, dropDuplicates, maxAge)

public suspend fun invoke(flow: DeltaTarget, delay: Long): DeltaResult {
    val holder = LongHolder()
    flow.runWith(RunPriority.Default, DeltaLambda(flow, delay, holder, null))
    // The holder is read only after runWith returns, by which point the lambda has had its chance
    // to fill it.
    return DeltaResult(flow.convert(holder.value))
}
