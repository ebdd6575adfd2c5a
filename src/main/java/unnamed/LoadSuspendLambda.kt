/*
 * A suspend lambda with two modes, chosen by kind. With kind 0 it awaits load on a Loader and
 * returns that result. Any other kind marks an AwaitingController active and parks a cancellable
 * continuation on it. invoke builds a fresh instance for each call and starts it through
 * invokeSuspend, and the started flag tells the first run apart from a resume.
 */
package unnamed

import kotlin.coroutines.Continuation

class LoadSuspendLambda(val subject: Any?, completion: Continuation<Any?>?, val kind: Byte) :
    BaseSuspendLambda(1, completion), Function1<Any?, Any?> {
    var started: Boolean = false

    override fun invoke(p1: Any?): Any? {
        val completion = p1 as Continuation<Any?>
        return when (kind) {
            (0).toByte() -> LoadSuspendLambda(subject as Loader, completion, 0).invokeSuspend(Unit)
            else         -> LoadSuspendLambda(subject as AwaitingController, completion, 1).invokeSuspend(Unit)
        }
    }

    public override fun invokeSuspend(`$result`: Any?): Any? {
        ResultChecks.throwOnFailure(`$result`)
        return when (kind) {
            (0).toByte() -> {
                // On resume, started is already true, so the value that load delivered is passed
                // straight back.
                if (started) {
                    `$result`
                } else {
                    started = true
                    (subject as Loader).load(this)
                }
            }

            else -> {
                if (started) {
                    // In this mode the resume value is ignored, and the finished wait always
                    // yields Unit.
                    Unit
                } else {
                    started = true
                    val controller = subject as AwaitingController
                    val continuation = CancellableWaiter(1, ContinuationIntrinsics.intercepted(this))
                    continuation.initCancellability()
                    controller.state.active.value = true
                    // the controller resumes this continuation later
                    controller.continuation = continuation
                    // If the waiter was already resumed before getResult, Unit is returned at once
                    // instead of suspending.
                    if (continuation.getResult() === CoroutineMarker.COROUTINE_SUSPENDED) {
                        CoroutineMarker.COROUTINE_SUSPENDED
                    } else {
                        Unit
                    }
                }
            }
        }
    }
}
