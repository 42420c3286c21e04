/*
 * Thin wrappers over android.util.Log: log writes at info level with the caller's tag, debug at
 * debug level with a fixed tag.
 */
package com.solsaza.client.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "lmgc";

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
