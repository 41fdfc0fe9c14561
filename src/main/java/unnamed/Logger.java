/*
 * Every helper passes its message through String.valueOf, so a null message is logged as the text
 * "null" rather than being handed to Log as null. d, debug and log all write at debug level.
 */
package unnamed;

import android.util.Log;

/**
 * Static log helpers over android.util.Log, all under the tag "CubiGO".
 */
public class Logger {
    private static final String TAG = "CubiGO";

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message, Throwable t) {
        Log.d(TAG, String.valueOf(message), t);
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Logs a request URL with the session id masked as ***.
     */
    public static void logRequest(String url) {
        // Everything from session_id= to the next & is replaced, so a=1&session_id=abc&b=2 logs as
        // a=1&session_id=***&b=2. The pattern also matches inside product_session_id, which is
        // masked the same way.
        Log.d(TAG, String.valueOf(url).replaceAll("session_id=[^&]*", "session_id=***"));
    }
}
