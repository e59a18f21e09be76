/*
 * Passes each message straight to android.util.Log at a fixed level: log at info, debug at debug,
 * warn at warn and logError at error; the throwable overloads also print the stack trace.
 */
package com.brinobex.android.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, with the tag helper the app's classes use.
 */
public class Logger {

    /**
     * Returns the name unchanged.
     */
    public static String makeTag(String name) {
        return name;
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
