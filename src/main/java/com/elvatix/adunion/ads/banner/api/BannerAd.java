/*
 * Contract for a platform-specific banner ad: load it for a position with a listener, and destroy
 * it when done.
 */
package com.elvatix.adunion.ads.banner.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

public interface BannerAd {

    void load(Activity activity, AdPosition position, OnAuBannerAdListener listener);

    void destroy();
}
