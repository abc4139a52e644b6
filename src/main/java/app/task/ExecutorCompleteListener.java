/*
 * Adapts a user OnCompleteListener so every completion reaches it on a chosen Executor, whatever
 * the outcome. onComplete queues a runnable without filtering and hands over the task itself. The
 * runnable checks onCompleteListener under lock, the lock cancel() uses to clear it.
 */
package app.task;

import java.util.concurrent.Executor;

import taskapi.CompletionListener;
import taskapi.OnCompleteListener;
import taskapi.Task;

/**
 * Runs the user's OnCompleteListener through executor with the task, whatever its outcome. After
 * cancel() it is never called.
 */
public final class ExecutorCompleteListener<TResult> implements CompletionListener<TResult> {

    public final Object lock = new Object();
    public final Executor executor;
    public OnCompleteListener<TResult> onCompleteListener;

    public ExecutorCompleteListener(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        this.executor = executor;
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The user callback runs while lock is held, so a concurrent cancel() waits until
                // that callback returns.
                synchronized (lock) {
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(task);
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            onCompleteListener = null;
        }
    }
}
