/*
 * Adapts a user OnSuccessListener so a successful task reaches it on a chosen Executor. onComplete
 * returns early unless isSuccessful(); otherwise it queues a runnable. Under the lock that
 * cancel() also takes, that runnable passes task.getResult() to the listener if the listener is
 * still set. The result is read inside the runnable, on the executor's thread, not when the work
 * is queued.
 */
package app.task;

import java.util.concurrent.Executor;

import taskapi.CompletionListener;
import taskapi.OnSuccessListener;
import taskapi.Task;

/**
 * Runs the user's OnSuccessListener through executor with the result once the task succeeds.
 * After cancel() it is never called, even when a run is already queued.
 */
public final class ExecutorSuccessListener<TResult> implements CompletionListener<TResult> {

    public final Object lock = new Object();
    public final Executor executor;
    public OnSuccessListener<TResult> onSuccessListener;

    public ExecutorSuccessListener(Executor executor, OnSuccessListener<TResult> onSuccessListener) {
        this.executor = executor;
        this.onSuccessListener = onSuccessListener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        if (!task.isSuccessful()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (onSuccessListener != null) {
                        onSuccessListener.onSuccess(task.getResult());
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            onSuccessListener = null;
        }
    }
}
