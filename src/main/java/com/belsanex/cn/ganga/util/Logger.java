/*
 * Forwards error messages to Android's log at error level.
 */
package com.belsanex.cn.ganga.util;

import android.util.Log;

public class Logger {

    public static void error(final String tag, final String message) {
        Log.e(tag, message);
    }
}
