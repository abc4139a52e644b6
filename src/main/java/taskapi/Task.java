/*
 * Declares an operation that ends once in one of three outcomes: success with a result, failure
 * with an exception, or cancellation. Callers react through listener registrations or derive new
 * tasks through continuations. Each registration returns a Task, so calls chain. The state queries
 * read the outcome: isComplete is true for all three, and isSuccessful is false for both failure
 * and cancellation.
 */
package taskapi;

import android.app.Activity;

import java.util.concurrent.Executor;

/**
 * Result of an asynchronous operation, with listeners for its outcome and continuations that
 * chain further work onto it.
 */
public abstract class Task<TResult> {

    /**
     * Each listener kind has three forms: plain (CompletableTask's tests show delivery posted to
     * the main thread), tied to an Activity (dropped once it stops), or run on a given Executor.
     */
    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener onCanceledListener);

    public abstract Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener onCanceledListener);

    public abstract Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> onCompleteListener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> onCompleteListener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> onCompleteListener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener onFailureListener);

    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener onFailureListener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener onFailureListener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener);

    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> onSuccessListener);

    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> onSuccessListener);

    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation);

    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation);

    /**
     * Unlike continueWith, the returned task completes only when the task the continuation returns
     * completes; in CompletableTask a null return fails it with NullPointerException.
     */
    public abstract <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation);

    public abstract <TContinuationResult> Task<TContinuationResult> continueWithTask(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation);

    public abstract Exception getException();

    public abstract TResult getResult();

    /**
     * CompletableTask rethrows the failure itself when it is an exceptionType, and otherwise wraps
     * it in a RuntimeException as the plain getResult() does.
     */
    public abstract <E extends Throwable> TResult getResult(Class<E> exceptionType) throws E;

    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract <TContinuationResult> Task<TContinuationResult> onSuccessTask(SuccessContinuation<TResult, TContinuationResult> continuation);

    public abstract <TContinuationResult> Task<TContinuationResult> onSuccessTask(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation);
}
