/*
 * Forwards error and debug messages unchanged to android.util.Log.
 */
package utils;

import android.util.Log;

public final class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
