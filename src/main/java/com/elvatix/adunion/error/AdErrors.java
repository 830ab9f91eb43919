/*
 * Builds the plain-text error messages, each a fixed English phrase joined to the given values;
 * formatWithCode puts the numeric code between the ad type and the message.
 */
package com.elvatix.adunion.error;

/**
 * 广告错误信息
 */
public class AdErrors {

    public static String format(String adType, String msg) {
        return adType + " ad error: " + msg;
    }

    public static String formatWithCode(String adType, int code, String msg) {
        return adType + " ad error: code = " + code + ", " + msg;
    }

    public static String classNotFound(String className) {
        return "class not found: " + className;
    }

    public static String platformNotSupported(String platformName) {
        return "platform not supported: " + platformName;
    }
}
