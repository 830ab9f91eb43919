package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.qq.e): an interstitial or full-screen video ad. A load
 * answers onADReceive then onVideoCached; show() / showFullScreenAD open the ad dialog (tap:
 * onADClicked, "complete": the media listener's onVideoComplete, "close": onADClosed), once per
 * load. close() dismisses the dialog without a callback; after destroy() nothing is delivered.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private final StandIn.Video video = new StandIn.Video();
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this(activity, posId, listener);
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in's video has no options, length or play policy: these change nothing. */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Always a video ad (the kind for which a media listener is set). */
    public int getAdPatternType() {
        return 2;
    }

    public String getECPMLevel() {
        // Always "1" here, unlike the real SDK, which gives the loaded ad's own eCPM level.
        return "1";
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        video.load("com.qq.e", posId, () -> {
            if (!destroyed) {
                listener.onADReceive();
                listener.onVideoCached();
            }
        }, (code, message) -> {
            if (!destroyed) {
                listener.onNoAD(new AdError(code, message));
            }
        });
    }

    public void show() {
        open(activity);
    }

    public void showFullScreenAD(Activity activity) {
        open(activity);
    }

    private void open(Activity activity) {
        dialog = destroyed ? null : video.show(activity, listener::onADClicked, () -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
        }, null, completed -> {
            dialog = null;
            listener.onADClosed();
        });
        if (dialog == null) {
            listener.onNoAD(new AdError(StandIn.NOT_LOADED, "ad not loaded"));
            return;
        }
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void destroy() {
        close();
        destroyed = true;
    }
}
