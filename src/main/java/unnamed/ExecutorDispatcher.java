/*
 * Adapts a plain Executor into a dispatcher that runs tasks either immediately or after a delay.
 * Delayed work goes to the executor only when it is a ScheduledExecutorService. Otherwise, or when
 * the executor rejects the task, the work is handed to w50.p. A rejected immediate task is
 * reported through ErrorHandler and then passed to e60.h. Two dispatchers are equal only when they
 * wrap the same executor object, and close shuts the executor down only when it is an
 * ExecutorService.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorDispatcher extends zg0 implements DelayedDispatcher {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        // Cancelled delayed tasks are removed from the pool's queue at once, rather than waiting
        // there until their delay ends.
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor).setRemoveOnCancelPolicy(true);
        }
    }

    @Override
    public final aa0 scheduleDelayedRunnable(long delayMillis, Runnable runnable, kx context) {
        Executor executor = this.executor;
        ScheduledFuture future = null;
        ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
        if (scheduledExecutorService != null) {
            try {
                // On rejection, future stays null, so after the error is reported control falls
                // through to the shared scheduler below.
                future = scheduledExecutorService.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                ErrorHandler.handle(context, CoroutineAwaits.exception("The task was rejected", e));
            }
        }
        if (future != null) {
            return new FutureHandle(future);
        }
        // Fall back to the shared delay scheduler when this executor cannot schedule.
        return w50.p.scheduleDelayedRunnable(delayMillis, runnable, context);
    }

    @Override
    public final void R(kx context, Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            ErrorHandler.handle(context, CoroutineAwaits.exception("The task was rejected", e));
            k60 unused = p90.a;
            // After the rejection is reported, the same runnable and context are still handed to
            // e60.h.R, so the task is not dropped.
            e60.h.R(context, runnable);
        }
    }

    @Override
    public final void close() {
        Executor executor = this.executor;
        ExecutorService executorService = executor instanceof ExecutorService ? (ExecutorService) executor : null;
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality compares executors by reference, and hashCode uses the identity hash of that
        // same executor, so the two methods stay consistent.
        return (obj instanceof ExecutorDispatcher) && ((ExecutorDispatcher) obj).executor == this.executor;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public final void scheduleDelayedResume(long delayMillis, jm continuation) {
        Executor executor = this.executor;
        ScheduledFuture future = null;
        ScheduledExecutorService scheduledExecutorService = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
        if (scheduledExecutorService != null) {
            ResumeRunnable resumeRunnable = new ResumeRunnable((byte) 4, this, continuation, false);
            // The continuation's context is used here only to report a rejected schedule.
            kx context = continuation.j;
            try {
                future = scheduledExecutorService.schedule(resumeRunnable, delayMillis, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                ErrorHandler.handle(context, CoroutineAwaits.exception("The task was rejected", e));
            }
        }
        // On success the continuation is given a handle wrapping the future; otherwise w50.p
        // schedules the resume after the same delay.
        if (future != null) {
            continuation.y(new HandleWrapper(future, (byte) 0));
            return;
        }
        w50.p.scheduleDelayedResume(delayMillis, continuation);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }
}
