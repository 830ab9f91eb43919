/*
 * Runs one load attempt across the ordered platform positions of a posId, trying them one at a
 * time until one loads or all have failed. loadAd sets up the app listener wrapper and starts at
 * the current index. requestAd, called back from PositionStrategy, builds the platform ad through
 * FullScreenAdFactory and listens for its result. A failure advances to the next position, and
 * only the failure of the last one reaches the app, after which index returns to 0. After a
 * success index stays on the winning position, so the next loadAd starts there.
 */
package com.elvatix.adunion.fullscreen;

import android.app.Activity;

import com.elvatix.adunion.ads.fullscreen.base.FullScreenAd;
import com.elvatix.adunion.fullscreen.platform.ListenerDispatcher;
import com.elvatix.adunion.strategy.PositionStrategy;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.AdLog;

import java.lang.ref.WeakReference;

public class FullScreenVideoStrategy extends PositionStrategy {
  private static final String TAG = "c";
  /**
   * Held weakly so the strategy, which the manager caches, does not keep the activity alive.
   */
  private WeakReference<Activity> activityRef;
  protected FullScreenAd fullScreenAd;
  private ListenerDispatcher listener;
  private AdPosition position;
  protected int orientation;

  public FullScreenVideoStrategy(AdPositionMeta meta) {
    super(meta);
  }

  public void loadAd(Activity activity, int videoOrientation, OnAuFullScreenVideoAdListener listener) {
    activityRef = new WeakReference<>(activity);
    // A fresh dispatcher is built on each load with the no-arg constructor, so its reportEnabled
    // stays false and it forwards events without reporting.
    this.listener = new ListenerDispatcher();
    this.listener.setListener(listener);
    this.orientation = videoOrientation;

    if (meta == null) {
      this.listener.onVideoAdFailed("Can not load ad,please check the posId is correct");
      return;
    }
    if (hasPositions()) {
      loadPosition(index);
    } else {
      this.listener.onVideoAdFailed("Not found the target ad platform");
    }
  }

  @Override
  protected void requestAd(final AdPosition position) {
    listener.setAdPosition(position);
    this.position = position;
    fullScreenAd = FullScreenAdFactory.getInstance().createAd(position);
    if (null == fullScreenAd) {
      // A factory failure fails like a platform without an ad: the next position is tried.
      if (index >= size - 1) {
        listener.onVideoAdFailed(AdErrors.platformNotSupported(position.platformName));
        // Resetting index makes the next loadAd start again from the first position.
        index = 0;
      } else {
        advance();
      }
      return;
    }
    // The activity may have been collected by the time a later position is requested. In that case
    // the load stops here without trying any further positions.
    if (activityRef == null || activityRef.get() == null) {
      listener.onVideoAdFailed("The parameter cannot be null");
      return;
    }

    // The request is reported only once a platform ad exists and the activity is still alive.
    AdReporter.reportRequest(position, "6");
    Activity activity = activityRef.get();
    fullScreenAd.loadAd(activity, position, orientation, new OnAuFullScreenVideoAdListener() {
      @Override
      public void onVideoAdLoaded() {
        listener.onVideoAdLoaded();
        // Marks the strategy busy, which FullScreenVideoManager.isReady reports as ready.
        setBusy();
        AdLog.logLoaded(TAG, position);
      }

      @Override
      public void onVideoAdShow() {

        listener.onVideoAdShow();
      }

      @Override
      public void onAdVideoBarClick() {
        listener.onAdVideoBarClick();
      }

      @Override
      public void onVideoAdFailed(String errorMsg) {
        // Example with size 3: failures at index 0 and 1 advance to 1 and then 2. A failure at
        // index 2 meets index >= size - 1, so the app gets this errorMsg and index goes back to 0.
        setIdle();
        AdLog.logFailed(TAG, round, index, position, errorMsg);
        if (index >= size - 1) { //全部平台都已尝试
          listener.onVideoAdFailed(errorMsg);
          index = 0;
        } else {
          advance();
        }
      }

      @Override
      public void onVideoAdClosed() {
        setIdle();
        listener.onVideoAdClosed();
      }

      @Override
      public void onVideoAdComplete(boolean complete) {
        listener.onVideoAdComplete(complete);
      }
    });
  }


  public void showAd(Activity activity) {
    // fullScreenAd is set as soon as a platform ad is created, not when it has loaded, so whether
    // an ad is ready is decided by the platform's own showAd check.
    if (null != fullScreenAd) {
      fullScreenAd.showAd(activity, position);
    } else {
      listener.onVideoAdFailed("AD not ready now!");
    }
  }
}
