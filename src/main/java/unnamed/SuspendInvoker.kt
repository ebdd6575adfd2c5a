/*
 * A four-argument suspend lambda with two modes, chosen by kind. invoke copies the second and
 * third arguments into a fresh instance and runs it. Kind 0 calls perform with the default
 * argument only when enabled is true, and kind 1 calls finish only when enabled is false. started
 * records that the call was made, so on resume kind 0 returns Unit and kind 1 returns the
 * delivered result.
 */
package unnamed

import kotlin.coroutines.Continuation

class SuspendInvoker(i: Int, completion: Continuation<Any?>?, val kind: Byte) :
    BaseSuspendLambda(i, completion), Function4<Any?, Any?, Any?, Any?, Any?> {
    var target: SuspendTarget? = null
    var enabled: Boolean = false

    var started: Boolean = false

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val suspendTarget = p2 as SuspendTarget
        val isEnabled = p3 as Boolean
        val completion = p4 as Continuation<Any?>
        // The first argument is ignored, and the new instance keeps this instance's mode.
        val invoker = SuspendInvoker(4, completion, if (kind == (0).toByte()) (0).toByte() else (1).toByte())
        invoker.target = suspendTarget
        invoker.enabled = isEnabled
        return invoker.invokeSuspend(Unit)
    }

    public override fun invokeSuspend(`$result`: Any?): Any? {
        ResultChecks.throwOnFailure(`$result`)
        return when (kind) {
            (0).toByte() -> {
                if (!started) {
                    val suspendTarget = target
                    if (enabled) {
                        started = true
                        // Suspension is returned only when perform reports it; otherwise the code
                        // falls through to Unit.
                        if (suspendTarget!!.perform(PerformArgument.DEFAULT, this) === CoroutineMarker.COROUTINE_SUSPENDED) {
                            return CoroutineMarker.COROUTINE_SUSPENDED
                        }
                    }
                }
                Unit
            }
            else -> {
                if (started) {
                    `$result`
                } else {
                    val suspendTarget = target
                    if (!enabled) {
                        started = true
                        suspendTarget!!.finish(this)
                    } else {
                        // Kind 1 with enabled set to true returns null without calling finish.
                        null
                    }
                }
            }
        }
    }
}
