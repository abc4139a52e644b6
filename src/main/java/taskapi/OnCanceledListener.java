/*
 * Callback for a task that was cancelled; it takes no arguments.
 */
package taskapi;

public interface OnCanceledListener {
    void onCanceled();
}
