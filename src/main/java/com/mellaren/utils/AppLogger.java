package com.mellaren.utils;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class AppLogger {

    private static final String TAG = "MellaRen";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
