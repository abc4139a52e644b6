/*
 * The hook a task calls on completion; cancel() stops later deliveries.
 */
package taskapi;

/**
 * What a task queues and calls once it completes; cancel() stops it from reaching its user
 * listener from then on.
 */
public interface CompletionListener<TResult> {
    void onComplete(Task<TResult> task);

    void cancel();
}
