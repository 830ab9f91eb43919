package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.mintegral.msdk): an interstitial video. A load answers
 * onLoadSuccess then onVideoLoadSuccess; show opens the ad dialog once per load, else onShowFail
 * (tap: onVideoAdClicked, "complete": onVideoComplete, "close": onAdClose(completed)).
 */
public class MTGInterstitialVideoHandler {

    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private final StandIn.Video video = new StandIn.Video();

    public MTGInterstitialVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        video.load("com.mintegral.msdk", unitId, () -> {
            listener.onLoadSuccess(unitId, placementId);
            listener.onVideoLoadSuccess(unitId, placementId);
        }, (code, message) -> listener.onVideoLoadFail(message));
    }

    public void show() {
        if (video.show(activity, () -> listener.onVideoAdClicked(unitId, placementId),
                () -> listener.onVideoComplete(unitId, placementId), null,
                completed -> listener.onAdClose(completed)) == null) {
            listener.onShowFail("ad not loaded");
            return;
        }
        listener.onAdShow();
    }
}
