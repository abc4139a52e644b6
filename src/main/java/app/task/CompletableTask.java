/*
 * Holds the outcome of an asynchronous operation, settled once by setResult, setException or
 * trySetCanceled, and runs callbacks when that happens. Every add-listener overload wraps its
 * callback together with an executor, which defaults to TaskExecutors.mainThread(), and hands it
 * to addCompletionListener. That method either queues the callback or calls it at once if the task
 * is already done. Completion sets the state under lock and then drains the queue through
 * notifyListeners. The continuation methods create a new CompletableTask and complete it from a
 * listener on this one, so chains are built by nesting listeners.
 */
package app.task;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import taskapi.CompletionListener;
import taskapi.Continuation;
import taskapi.OnCanceledListener;
import taskapi.OnCompleteListener;
import taskapi.OnFailureListener;
import taskapi.OnSuccessListener;
import taskapi.SuccessContinuation;
import taskapi.Task;
import taskapi.TaskExecutors;

/**
 * Task completed through setResult, setException or trySetCanceled; listeners added
 * before completion are notified once it completes.
 */
public final class CompletableTask<TResult> extends Task<TResult> {

    /**
     * Guards done, exception, result and listeners; every state change and every read of the
     * listener queue happens while holding it.
     */
    public final Object lock = new Object();
    /**
     * Volatile so isCanceled can read it without taking the lock; it is only set, together with
     * done, inside trySetCanceled.
     */
    public volatile boolean canceled;
    /**
     * Becomes true on the first completion and is never reset; each completion method checks it
     * first, so later completions are ignored.
     */
    public boolean done;
    public Exception exception;
    public TResult result;
    /**
     * Callbacks waiting for completion; set to null once notifyListeners has run, after which
     * addCompletionListener no longer touches it because done is already true.
     */
    public List<CompletionListener<TResult>> listeners = new ArrayList<>();

    @Override
    public Task<TResult> addOnCanceledListener(OnCanceledListener onCanceledListener) {
        return addOnCanceledListener(TaskExecutors.mainThread(), onCanceledListener);
    }

    @Override
    public Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener onCanceledListener) {
        ExecutorCanceledListener<TResult> executorCanceledListener = new ExecutorCanceledListener<>(TaskExecutors.mainThread(), onCanceledListener);
        ActivityListenerRegistrar.registerActivity(activity, executorCanceledListener);
        return addCompletionListener(executorCanceledListener);
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener) {
        return addCompletionListener(new ExecutorCanceledListener<>(executor, onCanceledListener));
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> onCompleteListener) {
        return addOnCompleteListener(TaskExecutors.mainThread(), onCompleteListener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> onCompleteListener) {
        ExecutorCompleteListener<TResult> executorCompleteListener = new ExecutorCompleteListener<>(TaskExecutors.mainThread(), onCompleteListener);
        ActivityListenerRegistrar.registerActivity(activity, executorCompleteListener);
        return addCompletionListener(executorCompleteListener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        return addCompletionListener(new ExecutorCompleteListener<>(executor, onCompleteListener));
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener onFailureListener) {
        return addOnFailureListener(TaskExecutors.mainThread(), onFailureListener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener onFailureListener) {
        ExecutorFailureListener<TResult> executorFailureListener = new ExecutorFailureListener<>(TaskExecutors.mainThread(), onFailureListener);
        ActivityListenerRegistrar.registerActivity(activity, executorFailureListener);
        return addCompletionListener(executorFailureListener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        return addCompletionListener(new ExecutorFailureListener<>(executor, onFailureListener));
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener) {
        return addOnSuccessListener(TaskExecutors.mainThread(), onSuccessListener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> onSuccessListener) {
        ExecutorSuccessListener<TResult> executorSuccessListener = new ExecutorSuccessListener<>(TaskExecutors.mainThread(), onSuccessListener);
        ActivityListenerRegistrar.registerActivity(activity, executorSuccessListener);
        return addCompletionListener(executorSuccessListener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> onSuccessListener) {
        return addCompletionListener(new ExecutorSuccessListener<>(executor, onSuccessListener));
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        return continueWith(TaskExecutors.mainThread(), continuation);
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(final Executor executor, final Continuation<TResult, TContinuationResult> continuation) {
        final CompletableTask<TContinuationResult> task = new CompletableTask<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> sourceTask) {
                if (sourceTask.isCanceled()) {
                    task.trySetCanceled();
                } else {
                    try {
                        task.setResult(continuation.then(sourceTask));
                    } catch (Exception e) {
                        task.setException(e);
                    }
                }
            }
        });
        return task;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(final Executor executor, final Continuation<TResult, Task<TContinuationResult>> continuation) {
        final CompletableTask<TContinuationResult> task = new CompletableTask<>();
        addOnCompleteListener(executor, new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> sourceTask) {
                Task<TContinuationResult> continuationTask;
                try {
                    continuationTask = continuation.then(sourceTask);
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                // A null inner task would leave nothing to wait on, so the result task fails at
                // once rather than staying incomplete.
                if (continuationTask == null) {
                    task.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                // Registered through the single-argument overload, so this mirroring callback uses
                // the inner task's default executor, not the executor passed in.
                continuationTask.addOnCompleteListener(new OnCompleteListener<TContinuationResult>() {
                    @Override
                    public void onComplete(Task<TContinuationResult> completedTask) {
                        if (completedTask.isSuccessful()) {
                            task.setResult(completedTask.getResult());
                        } else {
                            if (completedTask.isCanceled()) {
                                task.trySetCanceled();
                            } else {
                                task.setException(completedTask.getException());
                            }
                        }
                    }
                });
            }
        });
        return task;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation) {
        return continueWithTask(TaskExecutors.mainThread(), continuation);
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            // A failed task wraps its exception in a RuntimeException; a canceled or still
            // incomplete task returns the stored result, which is null unless setResult ran.
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public <E extends Throwable> TResult getResult(Class<E> exceptionType) throws E {
        synchronized (lock) {
            // A stored exception of the requested type is thrown unwrapped. For example, with
            // IOException.class a stored IOException is rethrown as is, while a stored
            // IllegalStateException is wrapped in RuntimeException.
            if (exceptionType != null && exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Needs all three conditions, so an incomplete task reports false.
            return done && !isCanceled() && exception == null;
        }
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> onSuccessTask(SuccessContinuation<TResult, TContinuationResult> continuation) {
        return onSuccessTask(TaskExecutors.mainThread(), continuation);
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> onSuccessTask(final Executor executor, final SuccessContinuation<TResult, TContinuationResult> continuation) {
        final CompletableTask<TContinuationResult> task = new CompletableTask<>();
        addOnSuccessListener(executor, new OnSuccessListener<TResult>() {
            @Override
            public void onSuccess(TResult result) {
                Task<TContinuationResult> continuationTask;
                try {
                    continuationTask = continuation.then(result);
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                if (continuationTask == null) {
                    task.setException(new NullPointerException("SuccessContinuation returned null"));
                    return;
                }
                continuationTask.addOnCompleteListener(new OnCompleteListener<TContinuationResult>() {
                    @Override
                    public void onComplete(Task<TContinuationResult> completedTask) {
                        if (completedTask.isSuccessful()) {
                            task.setResult(completedTask.getResult());
                        } else {
                            if (completedTask.isCanceled()) {
                                task.trySetCanceled();
                            } else {
                                task.setException(completedTask.getException());
                            }
                        }
                    }
                });
            }
        });
        // failure and cancellation of this task are passed on to the continuation task
        addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                task.setException(e);
            }
        });
        addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                task.trySetCanceled();
            }
        });
        return task;
    }

    /**
     * Only the first of setException, setResult and trySetCanceled has any effect; a later call
     * returns without changing state or notifying anyone.
     */
    public void setException(Exception exception) {
        synchronized (lock) {
            if (done) {
                return;
            }
            done = true;
            this.exception = exception;
            // Wakes any thread waiting on lock; the listeners then run while the lock is still
            // held.
            lock.notifyAll();
            notifyListeners();
        }
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            if (done) {
                return;
            }
            done = true;
            this.result = result;
            lock.notifyAll();
            notifyListeners();
        }
    }

    /**
     * The return value tells whether this call performed the cancellation: it is false when the
     * task was already completed by any means.
     */
    public boolean trySetCanceled() {
        synchronized (lock) {
            if (done) {
                return false;
            }
            // Setting both flags together keeps isComplete true and isSuccessful false for a
            // canceled task.
            done = canceled = true;
            lock.notifyAll();
            notifyListeners();
            return true;
        }
    }

    /**
     * Reading done and adding to the queue under one lock means each listener either is queued
     * before completion and later run by notifyListeners, or finds the task complete and is run
     * here after the lock is released. It is never run both ways and never missed.
     */
    public Task<TResult> addCompletionListener(CompletionListener<TResult> completionListener) {
        boolean complete;
        synchronized (lock) {
            complete = isComplete();
            if (!complete) {
                listeners.add(completionListener);
            }
        }
        if (complete) {
            completionListener.onComplete(this);
        }
        return this;
    }

    /**
     * Called by the three completion methods while they already hold the lock, which Java monitors
     * allow to be re-entered. Checked exceptions from a listener are wrapped in RuntimeException,
     * and runtime exceptions pass unchanged, out to the caller that completed the task.
     */
    public void notifyListeners() {
        synchronized (lock) {
            for (CompletionListener<TResult> completionListener : listeners) {
                try {
                    completionListener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Dropping the list releases the callbacks; no new ones can be queued, because done is
            // already true.
            listeners = null;
        }
    }
}
