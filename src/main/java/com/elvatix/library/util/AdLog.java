/*
 * Writes debug lines for a position's load result: success names the position, and failure adds
 * the round and index numbers and the error message.
 */
package com.elvatix.library.util;

import com.elvatix.adunion.core.model.AdPosition;

/**
 * 广告位轮询加载日志
 */
public class AdLog {

    public static void logLoaded(String tag, AdPosition position) {
        LogUtils.debug(tag, "ad loaded, position = " + position);
    }

    public static void logFailed(String tag, int round, int index, AdPosition position, String msg) {
        LogUtils.debug(tag, "ad load failed, round = " + round + ", index = " + index + ", position = " + position + ", " + msg);
    }
}
