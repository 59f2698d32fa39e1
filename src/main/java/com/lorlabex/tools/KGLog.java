/*
 * Logs messages made of several parts to the Android log.
 */
package com.lorlabex.tools;

import android.util.Log;

import java.text.MessageFormat;

public class KGLog {

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void w(String tag, Object... msg) {
        Log.w(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    /** Warns with a MessageFormat pattern: "{0} {1}". */
    public static void w_F(String tag, String pattern, Object... args) {
        // A quote mark is special to MessageFormat and must be doubled, and numbers get locale
        // grouping: 1234 prints as 1,234.
        Log.w(tag, MessageFormat.format(pattern, args));
    }

    private static String join(Object... msg) {
        StringBuilder builder = new StringBuilder();
        for (Object part : msg) {
            // Parts are joined with nothing between them; null prints as null, and a Throwable as
            // its toString, without the stack trace.
            builder.append(part);
        }
        return builder.toString();
    }
}
