package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.qq.e): a reward video. A load answers onADLoad then
 * onVideoCached and stays valid for 30 minutes (getExpireTimestamp, on elapsedRealtime);
 * showAD() opens the ad dialog once per load (tap: onADClick, "complete": onVideoComplete and
 * onReward, "close": onADClose).
 */
public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private final StandIn.Video video = new StandIn.Video();
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        video.load("com.qq.e", posId, () -> {
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        }, (code, message) -> listener.onError(new AdError(code, message)));
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (video.show(activity, listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward();
        }, null, completed -> listener.onADClose()) == null) {
            listener.onError(new AdError(StandIn.NOT_LOADED, "ad not loaded"));
            return;
        }
        shown = true;
        listener.onADShow();
        listener.onADExpose();
    }
}
