/*
 * Puts work on the main thread for code that may run on any thread.
 */
package com.lorlabex.tools;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /** Runs now on the main thread, or posts to it from another thread. */
    public static void runOnUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // From the main thread the work is done before runOnUI returns.
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
