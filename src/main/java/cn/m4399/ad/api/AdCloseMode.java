package cn.m4399.ad.api;

/**
 * How an ad closes: by the user (Manual) or by itself after some seconds.
 */
public class AdCloseMode {

    public static final AdCloseMode Manual = new AdCloseMode(0);

    private final int mDelaySeconds;

    private AdCloseMode(int delaySeconds) {
        mDelaySeconds = delaySeconds;
    }

    public static AdCloseMode autoClose(int delaySeconds) {
        return new AdCloseMode(delaySeconds);
    }

    public boolean isAutoClosable() {
        return mDelaySeconds > 0;
    }

    public int getDelaySeconds() {
        return mDelaySeconds;
    }
}
