package ru.pelraro.logging;

import android.util.Log;

/**
 * The app's debug logger (the code imports it under several names: logging.Logger, core.Logger,
 * utils.Logger, app.logging.Logger, applog.Logger, j8.Logger; those imports point here). Writes to logcat.
 */
public final class AdLogger {

    private AdLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Logs with the caller as the source; a null source logs under the tag alone. */
    public static void log(Object source, String tag, String msg) {
        Log.d(source == null ? tag : tag + "/" + source.getClass().getSimpleName(), String.valueOf(msg));
    }
}
