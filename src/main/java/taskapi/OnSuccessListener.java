/*
 * Callback for a successful task, given its result value.
 */
package taskapi;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
