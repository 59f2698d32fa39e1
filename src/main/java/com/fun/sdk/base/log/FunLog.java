/*
 * Writes debug and error lines to the Android log under one fixed tag.
 */
package com.fun.sdk.base.log;

import android.util.Log;

public class FunLog {

    private static final String TAG = "FunSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
