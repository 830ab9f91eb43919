package com.mintegral.msdk.out;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.mintegral.msdk): a reward video. A load answers
 * onLoadSuccess then onVideoLoadSuccess; show opens the ad dialog once per load, else onShowFail
 * (tap: onVideoAdClicked, "complete": onVideoComplete, "close": onAdClose with the reward valid
 * when the video was completed, named by show's reward ID, amount 1).
 */
public class MTGRewardVideoHandler {

    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private final StandIn.Video video = new StandIn.Video();

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        video.load("com.mintegral.msdk", unitId, () -> {
            listener.onLoadSuccess(unitId, placementId);
            listener.onVideoLoadSuccess(unitId, placementId);
        }, (code, message) -> listener.onVideoLoadFail(message));
    }

    public void show(final String rewardId) {
        if (video.show(activity, () -> listener.onVideoAdClicked(unitId, placementId),
                () -> listener.onVideoComplete(unitId, placementId), null,
                completed -> listener.onAdClose(completed, rewardId, completed ? 1 : 0)) == null) {
            listener.onShowFail("ad not loaded");
            return;
        }
        listener.onAdShow();
    }
}
