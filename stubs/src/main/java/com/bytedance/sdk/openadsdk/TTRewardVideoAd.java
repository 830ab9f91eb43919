package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.bytedance.sdk.openadsdk): a loaded reward video; each show
 * opens the ad dialog (tap: onAdVideoBarClick, "complete": onVideoComplete then
 * onRewardVerify(true, 0, "") as the slot names no reward, "skip": onSkippedVideo, "close":
 * onAdClose).
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onVideoError();

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandIn.dialog(activity, () -> listener.onAdVideoBarClick(), () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, "");
        }, () -> listener.onSkippedVideo(), completed -> listener.onAdClose());
        listener.onAdShow();
    }
}
