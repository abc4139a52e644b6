/*
 * Adapts a user OnFailureListener so a failed task reaches it on a chosen Executor. onComplete
 * filters on the completing thread and queues work only when the task failed. The queued runnable
 * re-checks onFailureListener under lock, which it shares with cancel(). It then passes
 * task.getException(), which is read only when the runnable runs.
 */
package app.task;

import java.util.concurrent.Executor;

import taskapi.CompletionListener;
import taskapi.OnFailureListener;
import taskapi.Task;

/**
 * Runs the user's OnFailureListener through executor with the exception once the task fails,
 * that is completes neither successfully nor cancelled. After cancel() it is never called.
 */
public final class ExecutorFailureListener<TResult> implements CompletionListener<TResult> {

    public final Object lock = new Object();
    public final Executor executor;
    public OnFailureListener onFailureListener;

    public ExecutorFailureListener(Executor executor, OnFailureListener onFailureListener) {
        this.executor = executor;
        this.onFailureListener = onFailureListener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (onFailureListener != null) {
                        onFailureListener.onFailure(task.getException());
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            onFailureListener = null;
        }
    }
}
