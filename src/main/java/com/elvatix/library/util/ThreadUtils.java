package com.elvatix.library.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Bound to the main looper when the class loads, so any thread can post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Always posts to the main looper, also when called on the main thread.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
