package com.elvatix.library.util;

/**
 * 类检查工具
 */
public class ClassUtils {

    /**
     * @return true when the class can not be loaded, e.g. the platform SDK is not in the app
     */
    public static boolean isMissing(String className) {
        try {
            // Loading also runs static initializers; errors other than ClassNotFoundException
            // propagate.
            Class.forName(className);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
