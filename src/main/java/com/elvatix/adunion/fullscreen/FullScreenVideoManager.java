/*
 * Entry point the app calls per position id. loadAd looks up the position's metadata under type
 * code "6", creates one FullScreenVideoStrategy per posId on first use, reuses it afterwards, and
 * hands it the activity, orientation and listener. showAd and isReady forward to the cached
 * strategy. release drops both the strategy and the stored listener, so the next loadAd for that
 * posId builds a fresh strategy.
 */
package com.elvatix.adunion.fullscreen;

import android.app.Activity;

import com.elvatix.adunion.strategy.AdLogger;
import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FullScreenVideoManager extends AdLogger {
  /**
   * Caching a strategy per posId keeps its platform index and busy flag between calls.
   */
  private Map<String, FullScreenVideoStrategy> adMap = new ConcurrentHashMap<>();
  private Map<String, OnAuFullScreenVideoAdListener> listenerMap = new HashMap<>();

  public static FullScreenVideoManager getInstance() {
    return Holder.INSTANCE;
  }

  public void loadAd(Activity activity, String posId, int videoOrientation, OnAuFullScreenVideoAdListener listener) {
    // The listener is stored before the metadata check, so showAd can still reach it when the
    // posId is unknown and no strategy was created.
    this.listenerMap.put(posId, listener);
    AdPositionMeta meta = AdConfigProvider.getPositionMeta("6", posId);
    if (meta == null) {
      listener.onVideoAdFailed("Can not load ad,please check the posId is correct");
      return;
    }
    FullScreenVideoStrategy fullScreenVideoStrategy = adMap.get(posId);
    if (fullScreenVideoStrategy == null) {
      // The strategy keeps the meta it was built with, and later loads for the same posId reuse it
      // until release.
      fullScreenVideoStrategy = new FullScreenVideoStrategy(meta);
      adMap.put(posId, fullScreenVideoStrategy);
    }
    if (fullScreenVideoStrategy != null) {
      fullScreenVideoStrategy.loadAd(activity, videoOrientation, listenerMap.get(posId));
    }
  }

  public void showAd(Activity activity, String posId) {
    FullScreenVideoStrategy fullScreenVideoStrategy = adMap.get(posId);
    if (null != fullScreenVideoStrategy) {
      fullScreenVideoStrategy.showAd(activity);
    } else {
      OnAuFullScreenVideoAdListener listener = listenerMap.get(posId);
      if (listener != null) {
        listener.onVideoAdFailed("AD not ready now!");
      }
    }
  }

  public boolean isReady(String posId) {
    FullScreenVideoStrategy fullScreenVideoStrategy = adMap.get(posId);
    if (fullScreenVideoStrategy != null) {
      // Busy is set when a platform reports loaded and cleared on failure or close, so true here
      // means an ad has loaded and not yet closed.
      return fullScreenVideoStrategy.isBusy();
    }
    return false;
  }


  public void release(String posId) {
    if (null == posId) {
      return;
    }
    // Only posId's strategy and listener go; other positions keep theirs.
    if (null != adMap) {
      adMap.remove(posId);
    }
    if (null != listenerMap) {
      listenerMap.remove(posId);
      adMap.remove(posId);
    }
    if (null != listenerMap) {
      listenerMap.remove(posId);
    }
  }

  private static class Holder {
    private static final FullScreenVideoManager INSTANCE = new FullScreenVideoManager();
  }


}
