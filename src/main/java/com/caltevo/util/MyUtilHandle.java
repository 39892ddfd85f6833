/*
 * Keeps one static Handler for all callers; it stays null until setHandler runs.
 */
package com.caltevo.util;

import android.os.Handler;

public class MyUtilHandle {

    public static Handler handler = null;

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        MyUtilHandle.handler = handler;
    }
}
