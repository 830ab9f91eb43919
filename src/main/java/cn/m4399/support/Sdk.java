package cn.m4399.support;

import android.content.Context;

/**
 * Holds the application context the SDK was initialized with.
 */
public class Sdk {

    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so no activity outlives its screen through this
        // field.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
