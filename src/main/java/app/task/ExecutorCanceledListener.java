/*
 * Adapts a user OnCanceledListener so it can be called when a task completes, and passes on only a
 * cancelled outcome. onComplete checks isCanceled() on the completing thread; only a cancelled
 * task gets a runnable queued on executor. That runnable reads onCanceledListener under lock, the
 * same lock cancel() takes to clear it, so a run queued before cancel() but executed after it
 * finds null.
 */
package app.task;

import java.util.concurrent.Executor;

import taskapi.CompletionListener;
import taskapi.OnCanceledListener;
import taskapi.Task;

/**
 * Runs the user's OnCanceledListener through executor once the task is cancelled. After cancel()
 * it is never called.
 */
public final class ExecutorCanceledListener<TResult> implements CompletionListener<TResult> {

    public final Object lock = new Object();
    public final Executor executor;
    public OnCanceledListener onCanceledListener;

    public ExecutorCanceledListener(Executor executor, OnCanceledListener onCanceledListener) {
        this.executor = executor;
        this.onCanceledListener = onCanceledListener;
    }

    @Override
    public void onComplete(Task<TResult> task) {
        if (!task.isCanceled()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (onCanceledListener != null) {
                        onCanceledListener.onCanceled();
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            onCanceledListener = null;
        }
    }
}
