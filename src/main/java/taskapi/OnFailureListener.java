/*
 * Callback for a failed task, given the failure's exception.
 */
package taskapi;

public interface OnFailureListener {
    void onFailure(Exception e);
}
