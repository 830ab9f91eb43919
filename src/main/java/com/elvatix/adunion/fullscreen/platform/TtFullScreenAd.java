/*
 * Wraps the SDK's TTAdNative full-screen video loading behind FullScreenAd. loadAd records the
 * listener and position on the inherited dispatcher, checks the SDK classes by name, creates a
 * TTAdNative for the activity and calls loadSlot. loadSlot requests an ad for the position id,
 * then stores the returned ad and gives it an interaction listener that maps show, bar click,
 * close, completion and skip to dispatcher calls. Each close posts a new loadSlot with the same
 * position and orientation, so one loadAd keeps producing ads until a load fails.
 */
package com.elvatix.adunion.fullscreen.platform;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elvatix.adunion.ads.fullscreen.base.FullScreenAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;

public class TtFullScreenAd extends FullScreenAd {
  private TTAdNative ttAdNative;
  private TTFullScreenVideoAd ttFullScreenVideoAd;

  @Override
  public void loadAd(final Activity activity, final AdPosition position, final int orientation, final OnAuFullScreenVideoAdListener listener) {
    dispatcher.setListener(listener);
    dispatcher.setAdPosition(position);
    // When a class is missing, the failure goes straight to the given listener and bypasses the
    // dispatcher, so a null listener means no failure is delivered at all.
    if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
      if (ObjectUtils.isNotNull(listener)) {
        listener.onVideoAdFailed(AdErrors.format("Reward Video", AdErrors.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
      }
      return;
    }
    if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
      if (ObjectUtils.isNotNull(listener)) {
        listener.onVideoAdFailed(AdErrors.format("Reward Video", AdErrors.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
      }
      return;
    }
    // A new TTAdNative is created per loadAd and bound to that activity, and the reloads that
    // follow a close reuse it.
    ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
    loadSlot(position, orientation);
  }

  private void loadSlot(final AdPosition position, final int orientation) {
    // The request is built from the position id and the orientation passed to loadAd, while the
    // accepted image size is fixed at 1080 by 1920.
    AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(position.positionId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setOrientation(orientation)
            .build();
    ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

      @Override
      public void onError(int code, String message) {
        // Load errors, including those of reloads after a close, reach the dispatcher as failures
        // carrying the SDK code and message.
        dispatcher.onVideoAdFailed(AdErrors.formatWithCode("Full Screen Video", code, message));
      }

      //视频广告加载后，视频资源缓存到本地的回调，在此回调后，该ad已经准备好，直接播放即可
      @Override
      public void onFullScreenVideoCached() {
        dispatcher.onVideoAdLoaded();
      }

      @Override
      public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
        // The ad is stored before caching finishes, and onFullScreenVideoCached, not this call,
        // reports loaded.
        TtFullScreenAd.this.ttFullScreenVideoAd = ttFullScreenVideoAd;
        TtFullScreenAd.this.ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
          @Override
          public void onAdShow() {
            dispatcher.onVideoAdShow();
          }

          @Override
          public void onAdVideoBarClick() {
            dispatcher.onAdVideoBarClick();
          }

          @Override
          public void onAdClose() {
            dispatcher.onVideoAdClosed();
            //广告关闭后重新加载广告
            ThreadUtils.post(new Runnable() {
              @Override
              public void run() {
                // position and orientation are the captured parameters of the first loadSlot, so
                // every reload targets the same slot.
                loadSlot(position, orientation);
              }
            });
          }

          //视频播放完成回调
          @Override
          public void onVideoComplete() {
            dispatcher.onVideoAdComplete(true);
          }

          @Override
          public void onSkippedVideo() {
            // A skip counts as playback not completed, so onVideoAdComplete receives false.
            dispatcher.onVideoAdComplete(false);
          }
        });
      }
    });
  }


  @Override
  public void showAd(Activity activity, AdPosition position) {
    // The ad is set on load, before caching finishes, so showing may start before onVideoAdLoaded.
    // A shown ad is spent: until the reload sets the next one, show reports not ready.
    if (null != ttFullScreenVideoAd) {
      ttFullScreenVideoAd.showFullScreenVideoAd(activity);
      ttFullScreenVideoAd = null;
    } else {
      dispatcher.onVideoAdFailed(AdErrors.format("Full Screen Video", "AD not ready now!"));
    }
  }

}
