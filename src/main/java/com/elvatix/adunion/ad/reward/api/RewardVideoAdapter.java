/*
 * Contract for a platform-specific rewarded-video ad: load an ad for a position, then show it.
 */
package com.elvatix.adunion.ad.reward.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;

public interface RewardVideoAdapter {

    /**
     * Load outcomes are reported through the given listener.
     */
    void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener);

    void show(Activity activity, AdPosition position);
}
