/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package com.renratia;

import android.util.Log;

public class Logging {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
