/*
 * Maps a successful result to another task, which onSuccessTask then follows.
 */
package taskapi;

/**
 * Work run only when a task succeeds, returning the task that onSuccessTask follows.
 */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
