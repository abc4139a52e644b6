/*
 * Derives a new value from a completed task; its exception fails the derived task.
 */
package taskapi;

/**
 * Work run once a task completes, whatever its outcome; its value, or what it throws, completes
 * the task that continueWith returns.
 */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
