/*
 * Supplies an Executor for the main thread: each execute builds a Handler on the main Looper and
 * posts to it, so a command runs later even when issued from the main thread itself.
 */
package taskapi;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Runs each command on the main Looper's thread, posted after what is already queued there.
     */
    public static Executor mainThread() {
        return MAIN_THREAD;
    }
}
