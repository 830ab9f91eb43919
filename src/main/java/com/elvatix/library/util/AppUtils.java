/*
 * Reads the app's display label from its application info through the package manager.
 */
package com.elvatix.library.util;

import android.content.Context;

public class AppUtils {

    /**
     * @return the app's label
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
