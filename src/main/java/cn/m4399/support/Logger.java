/*
 * Static logging helpers that all use one tag. The flag set by setDebuggable decides whether each
 * method except error writes anything.
 */
package cn.m4399.support;

import android.util.Log;

/**
 * SDK log: quiet unless debuggable, errors are always written.
 */
public class Logger {

    private static final String TAG = "m4399ad";

    /**
     * A static field defaults to false, so only error output appears until setDebuggable(true) is
     * called.
     */
    private static boolean sDebuggable;

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void printObject(Object obj) {
        if (sDebuggable) Log.d(TAG, String.valueOf(obj));
    }

    /**
     * String.format runs with the caller's arguments, so a format that does not match them throws
     * from the logging call itself.
     */
    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void verbose(String format, Object... args) {
        if (sDebuggable) Log.v(TAG, String.format(format, args));
    }

    public static void info(String format, Object... args) {
        if (sDebuggable) Log.i(TAG, String.format(format, args));
    }

    /**
     * Despite the name, it logs at debug level, and only when debuggable.
     */
    public static void debugWtf(String format, Object... args) {
        if (sDebuggable) Log.d(TAG, String.format(format, args));
    }

    /**
     * Logs at warning level, and only when debuggable.
     */
    public static void wtf(String format, Object... args) {
        if (sDebuggable) Log.w(TAG, String.format(format, args));
    }
}
