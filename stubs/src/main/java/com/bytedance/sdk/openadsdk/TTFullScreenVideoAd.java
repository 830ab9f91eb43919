package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.bytedance.sdk.openadsdk): a loaded full-screen video; each
 * show opens the ad dialog (tap: onAdVideoBarClick, "complete": onVideoComplete, "skip":
 * onSkippedVideo, "close": onAdClose).
 */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandIn.dialog(activity, () -> listener.onAdVideoBarClick(), () -> listener.onVideoComplete(),
                () -> listener.onSkippedVideo(), completed -> listener.onAdClose());
        listener.onAdShow();
    }
}
