/*
 * Receives reward video ad events; a failure carries only a message string, no code.
 */
package com.elvatix.adunion.listener;

public interface OnAuRewardVideoAdListener {

    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String msg);

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
