/*
 * Null-check helper: true for any non-null object.
 */
package com.elvatix.library.util;

public class ObjectUtils {

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
