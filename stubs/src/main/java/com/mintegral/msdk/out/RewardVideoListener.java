package com.mintegral.msdk.out;

/** Stand-in for an outside ad SDK (com.mintegral.msdk): reward video callbacks. */
public interface RewardVideoListener {
    void onLoadSuccess(String unitId, String placementId);

    void onVideoLoadSuccess(String unitId, String placementId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean rewardValid, String rewardName, float rewardAmount);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId, String placementId);

    void onVideoComplete(String unitId, String placementId);

    void onEndcardShow(String unitId, String placementId);
}
