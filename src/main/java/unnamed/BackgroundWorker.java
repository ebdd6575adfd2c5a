/*
 * An abstract worker that keeps the context and work parameters it was built with, and leaves
 * doWork to subclasses. startWork builds a WorkRunnable bound to this worker, wraps it with the
 * background executor taken from the parameters in an ExecutorTask, and returns that task as a
 * WorkFuture through ErrorBodyParser.future.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundWorker {
    public final Context context;
    public final WorkerParameters params;
    public final AtomicInteger stopState = new AtomicInteger(-256);
    public boolean started;

    public BackgroundWorker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public abstract WorkFuture doWork();

    public WorkFuture startWork() {
        ExecutorService exec = (ExecutorService) this.params.getBackgroundExecutor();
        // Dereferences the executor so that a null executor fails here with a
        // NullPointerException, before any task is built.
        exec.getClass();
        WorkRunnable action = new WorkRunnable(this, (byte) 28);
        return ErrorBodyParser.future(new ExecutorTask(exec, action));
    }
}
