/*
 * Static checks on an activity's lifecycle and on installed packages. The package checks use the
 * context kept by Sdk, so Sdk.init must have run before any of them is called.
 */
package cn.m4399.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Checker {

    public static boolean isActivityAlive(Activity activity) {
        // Null, finishing and destroyed activities all count as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isContextAlive(Context context) {
        // A context that is not an Activity counts as alive whenever it is non-null.
        return context instanceof Activity ? isActivityAlive((Activity) context) : context != null;
    }

    public static boolean isPackageVersionAtLeast(String pkgName, int versionCode) {
        PackageInfo info = getPackageInfo(pkgName);
        return info != null && info.versionCode >= versionCode;
    }

    public static boolean isPackageInstalled(String pkgName) {
        return getPackageInfo(pkgName) != null;
    }

    public static boolean isIntentResolvable(Intent intent) {
        return !Sdk.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Returns null instead of throwing when the package is not installed, so both callers reduce
     * to a null test.
     */
    private static PackageInfo getPackageInfo(String pkgName) {
        try {
            return Sdk.getContext().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
