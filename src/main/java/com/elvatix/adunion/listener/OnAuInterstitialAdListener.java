/*
 * Receives interstitial ad events, with failures reported only as a message string.
 */
package com.elvatix.adunion.listener;

public interface OnAuInterstitialAdListener {

    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
