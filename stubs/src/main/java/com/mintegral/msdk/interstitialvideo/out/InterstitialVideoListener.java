package com.mintegral.msdk.interstitialvideo.out;

/** Stand-in for an outside ad SDK (com.mintegral.msdk): interstitial video callbacks. */
public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId, String placementId);

    void onVideoLoadSuccess(String unitId, String placementId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean completed);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId, String placementId);

    void onAdCloseWithIVReward(boolean completed, int alertStatus);

    void onVideoComplete(String unitId, String placementId);

    void onEndcardShow(String unitId, String placementId);
}
