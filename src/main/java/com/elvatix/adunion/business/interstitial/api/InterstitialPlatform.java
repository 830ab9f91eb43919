/*
 * Contract for a platform interstitial ad: load with a listener, show the loaded ad, and destroy
 * it to release it.
 */
package com.elvatix.adunion.business.interstitial.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

public interface InterstitialPlatform {

    void load(Activity activity, AdPosition position, OnAuInterstitialAdListener listener);

    void show();

    void destroy();
}
