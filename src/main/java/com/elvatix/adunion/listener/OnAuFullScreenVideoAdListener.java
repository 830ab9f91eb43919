package com.elvatix.adunion.listener;

/**
 * Full-screen video callbacks; failures carry a message, and closing is reported separately.
 */
public interface OnAuFullScreenVideoAdListener {

    void onVideoAdLoaded();

    void onVideoAdShow();

    void onAdVideoBarClick();

    void onVideoAdFailed(String errorMsg);

    void onVideoAdClosed();

    /**
     * @param complete true when the video played to its end, false when it was skipped
     */
    void onVideoAdComplete(boolean complete);
}
