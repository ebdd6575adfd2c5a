/*
 * Runs one of three suspendable jobs chosen by kind, as a resumable state machine: the started
 * flag separates the first call of s from the call that resumes it after a suspension. Kind 0
 * starts an action mode on a view and waits on a latch, kind 1 publishes a pending request on its
 * host while awaiting its completion, and kind 2 hands a block to an executor. Kinds 0 and 1 undo
 * their setup whether the step returns or throws.
 */
package unnamed

import android.os.Looper
import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ViewActionSuspendLambda(val owner: Any?, val argument: Any?, continuation: Continuation<Any?>?, val kind: Byte) : as2(1, continuation), do0 {
    var started = false

    /**
     * Builds a fresh instance with the same kind, owner and argument, bound to the given
     * continuation, and runs it from the start with Unit.
     */
    override fun i(data: Any?): Any? {
        val continuation = data as Continuation<Any?>
        return when (kind.toInt()) {
            0 -> ViewActionSuspendLambda(owner as ActionState, argument as ActionModeRequest, continuation, 0).s(Unit)
            1 -> ViewActionSuspendLambda(owner as RequestHost, argument as PendingRequest, continuation, 1).s(Unit)
            else -> ViewActionSuspendLambda(owner as BlockExecutor, argument as do0, continuation, 2).s(Unit)
        }
    }

    override fun s(v: Any?): Any? {
        when (kind.toInt()) {
            0 -> {
                val state = owner as ActionState
                val releasable = state.releasable
                val view = state.view
                // Resumed entry: the latch wait suspended earlier, so only the release remains,
                // done whether or not the call on v throws.
                if (started) {
                    try {
                        dx0.A(v)
                    } catch (error: Throwable) {
                        release(state, releasable, view)
                        throw error
                    }
                    release(state, releasable, view)
                    return Unit
                }

                dx0.A(v)
                val latch = Latch()
                val request = argument as ActionModeRequest
                var callbacks = Callbacks(latch, ActionItemCallback(state, request, 0), ActionItemCallback(state, request, 1), view)
                // A transform on the state may replace the callbacks; when it is absent or yields
                // null, the built ones stay.
                callbacks = state.callbacksTransform?.i(callbacks) as Callbacks? ?: callbacks
                // The action mode has to be started on the view's own looper
                val looper = Looper.myLooper()
                val handler = view.handler
                if (looper !== handler?.looper) {
                    // The posted runnable, made for this request's callbacks and latch, is kept in
                    // the state so that release can remove it with removeCallbacks.
                    val runnable = StartActionModeRunnable(state, callbacks, latch, 0)
                    state.startRunnable = runnable
                    view.post(runnable)
                } else state.actionMode = view.startActionMode(ActionModeCallbackAdapter(callbacks), 1) ?: run {
                    release(state, releasable, view)
                    return Unit
                }

                val awaited = try {
                    // Set before awaiting so that a resumption after suspension enters the branch
                    // above instead of starting again.
                    started = true
                    latch.signal.await(this)
                } catch (error: Throwable) {
                    release(state, releasable, view)
                    throw error
                }
                // On suspension, release is left to the resumed call.
                if (awaited === COROUTINE_SUSPENDED) return awaited
                release(state, releasable, view)
                return Unit
            }
            1 -> {
                val host = owner as RequestHost
                val request = argument as PendingRequest
                val current = host.currentRequest
                if (started) {
                    try {
                        dx0.A(v)
                    } catch (error: Throwable) {
                        current.value = null
                        throw error
                    }
                } else {
                    dx0.A(v)
                    val awaited = try {
                        // The request is visible on the host only while its completion is awaited;
                        // every exit path sets the value back to null.
                        current.value = request
                        started = true
                        request.completion.awaitResult(this)
                    } catch (error: Throwable) {
                        current.value = null
                        throw error
                    }
                    if (awaited === COROUTINE_SUSPENDED) return awaited
                }
                current.value = null
                return Unit
            }
            else -> {
                // On resumption, v comes from the executor and is returned as this lambda's
                // result.
                if (started) {
                    dx0.A(v)
                    return v
                }
                dx0.A(v)
                val executor = owner as BlockExecutor
                val block = argument as do0
                val executorBlock = ExecutorBlock(executor, null, block, 0)
                started = true
                // The executor's result is returned as is, so a suspension marker from it suspends
                // this lambda too.
                return executor.execute(false, executorBlock, this)
            }
        }
    }

    /**
     * Frees the releasable, then finishes the mode on the view's looper, posting when called from
     * another thread. Removing the start runnable keeps a post that has not run yet from opening a
     * mode after release; clearing actionMode leaves nothing for a later release to finish
     * directly.
     */
    private fun release(state: ActionState, releasable: Releasable, view: View) {
        releasable.release()

        val looper = Looper.myLooper()
        val handler = view.handler
        if (looper !== handler?.looper) {
            // The runnable takes the mode now, as it is cleared below before the runnable runs.
            val runnable = ActionStateRunnable(state, 3)
            state.finishRunnable = runnable
            view.post(runnable)
        } else state.actionMode?.finish()

        val startRunnable = state.startRunnable
        if (startRunnable != null) view.removeCallbacks(startRunnable)
        state.actionMode = null
    }
}
