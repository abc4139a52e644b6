/*
 * Waits for a fixed number of task outcomes and then settles one shared result task. Any failure
 * makes it fail with an ExecutionException wrapping the most recent failure; otherwise any
 * cancellation cancels it; otherwise it succeeds with null. Each callback counts one outcome under
 * the lock and then calls checkCompletion.
 */
package app.task;

import java.util.concurrent.ExecutionException;

import taskapi.OnCanceledListener;
import taskapi.OnSuccessListener;
import taskapi.OnFailureListener;

public final class TaskGroupListener<TResult> implements OnCanceledListener, OnFailureListener, OnSuccessListener<TResult> {

    public int completedCount;
    public boolean hasCanceled;
    public final Object lock = new Object();
    public Exception lastException;
    public final int taskCount;
    public final CompletableTask<Void> resultTask;

    public TaskGroupListener(int taskCount, CompletableTask<Void> resultTask) {
        this.taskCount = taskCount;
        this.resultTask = resultTask;
    }

    @Override
    public void onCanceled() {
        synchronized (lock) {
            completedCount += 1;
            hasCanceled = true;
            checkCompletion();
        }
    }

    @Override
    public void onFailure(Exception e) {
        synchronized (lock) {
            completedCount += 1;
            lastException = e;
            checkCompletion();
        }
    }

    @Override
    public void onSuccess(TResult result) {
        synchronized (lock) {
            completedCount += 1;
            checkCompletion();
        }
    }

    public void checkCompletion() {
        // With taskCount 3 and the outcomes success, cancel and failure, the third call sees a
        // count of 3 and fails the result task even though one task was canceled. Calls beyond the
        // count reach the result task's done guard and change nothing.
        if (completedCount >= taskCount) {
            if (lastException != null) {
                resultTask.setException(new ExecutionException("a task failed", lastException));
            } else if (hasCanceled) {
                resultTask.trySetCanceled();
            } else {
                resultTask.setResult(null);
            }
        }
    }
}
