/*
 * Static helpers that hand each message straight to android.util.Log, each choosing a level:
 * debug, info, warn, error, wtf or verbose. Overloads that take one of the enums use the
 * constant's name as the tag, so LogLevel.DeepLink logs under the tag "DeepLink". Several methods
 * are aliases of one another; debug, log and logDebug with a string tag all write at debug level.
 */
package asynctask;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public enum LogLevel {
        DeepLink, Exception
    }

    public enum LogCategory {
        BCA
    }

    public enum Category {
        other
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(LogCategory category, String msg) {
        Log.i(category.name(), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Log.wtf reports a condition that should never happen; depending on the system's settings it
     * can end the process.
     */
    public static void f(String tag, String msg, Throwable tr) {
        Log.wtf(tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(Category category, String msg) {
        Log.d(category.name(), msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(LogLevel level, String msg) {
        Log.d(level.name(), msg);
    }

    public static void logInfo(LogLevel level, String msg) {
        Log.i(level.name(), msg);
    }

    public static void logEvent(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * No tag is passed, so the full stack trace text is logged as the message under this class's
     * own tag.
     */
    public static void logException(Throwable tr) {
        Log.e(TAG, Log.getStackTraceString(tr));
    }

    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
