/*
 * Wraps the SDK's UnifiedInterstitialAD as a full-screen video ad, with this object acting as its
 * ad listener and media listener. loadAd records the listener and position on the inherited
 * dispatcher, checks that the SDK class is present, and then reload creates and loads a new ad.
 * SDK callbacks become dispatcher calls: exposure maps to show, click to bar click, video cached
 * to loaded, video complete to complete(true), and no-ad or video errors to failures. After each
 * close the ad is rebuilt and loaded again, so a new loaded callback follows without another
 * loadAd.
 */
package com.elvatix.adunion.fullscreen.platform;

import android.app.Activity;

import com.elvatix.adunion.ads.fullscreen.base.FullScreenAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class GdtFullScreenAd extends FullScreenAd implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
  private UnifiedInterstitialAD ad;
  private AdPosition position;
  private Activity activity;

  public GdtFullScreenAd() {
  }

  @Override
  public void loadAd(Activity activity, AdPosition position, int orientation, OnAuFullScreenVideoAdListener listener) {
    dispatcher.setListener(listener);
    dispatcher.setAdPosition(position);

    // A missing SDK class fails the load through the dispatcher before position and activity are
    // stored.
    if (ClassUtils.isMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
      dispatcher.onVideoAdFailed(AdErrors.format("Full Screen Video", AdErrors.classNotFound("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
      return;
    }
    this.position = position;
    this.activity = activity;

    reload();
  }

  protected void reload() {
    if (ad != null) {//强制释放资源
      // Closing and destroying the previous instance leaves a single live ad per object before the
      // next one is created.
      ad.close();
      ad.destroy();
      ad = null;
    }

    // Uses the activity and position stored by loadAd, which is why reload after a close needs no
    // arguments.
    ad = new UnifiedInterstitialAD(activity, position.positionId, this);
    configure();
    ad.loadFullScreenAD();
  }

  private void configure() {
    VideoOption videoOption = new VideoOption.Builder()
            .setAutoPlayMuted(true)
            .setAutoPlayPolicy(1)
            .build();
    // The options are applied to the new instance before reload calls loadFullScreenAD.
    ad.setVideoOption(videoOption);
    ad.setMinVideoDuration(15);
    ad.setMaxVideoDuration(30);
    ad.setVideoPlayPolicy(1);
  }

  @Override
  public void showAd(Activity activity, AdPosition position) {
    if (null != ad) {
      // ad exists from the first reload onward, even while it is still loading, so whether the
      // show succeeds is left to the SDK.
      ad.showFullScreenAD(activity);
    } else {
      dispatcher.onVideoAdFailed(AdErrors.format("Full Screen Video", "AD not ready now!"));
    }
  }


  @Override
  public void onADLeftApplication() {

  }

  /**
   * 广告曝光
   */
  @Override
  public void onADExposure() {
    dispatcher.onVideoAdShow();
  }

  /**
   * 广告点击
   */
  @Override
  public void onADClicked() {
    dispatcher.onAdVideoBarClick();
  }

  /**
   * 插屏广告关闭后调用
   */
  @Override
  public void onADClosed() {
    dispatcher.onVideoAdClosed();
    // Rebuilds and loads a fresh ad with the same activity and position, and its loaded or failed
    // callbacks reach the same dispatcher listener.
    reload();
  }

  /**
   * 广告加载成功
   */
  @Override
  public void onADReceive() {
    // This object is registered for media callbacks only once an ad is received. Loaded is
    // reported later, from onVideoCached.
    ad.setMediaListener(this);
    //可以获取eCPM
    LogUtils.debug("GDTFullScreenVideoAd", "eCPMLevel = " + ad.getECPMLevel());
  }

  /**
   * 视频素材加载完成
   */
  @Override
  public void onVideoCached() {
    dispatcher.onVideoAdLoaded();
  }

  @Override
  public void onVideoReady(long duration) {

  }

  /**
   * 视频播放完毕
   */
  @Override
  public void onVideoComplete() {
    // The only completion this class ever reports is true, because it has no skip callback that
    // would send false.
    dispatcher.onVideoAdComplete(true);
  }


  @Override
  public void onADOpened() {

  }

  @Override
  public void onVideoInit() {

  }

  @Override
  public void onVideoLoading() {

  }

  @Override
  public void onVideoStart() {

  }

  @Override
  public void onVideoPause() {

  }

  @Override
  public void onVideoPageOpen() {

  }

  @Override
  public void onVideoPageClose() {

  }

  @Override
  public void onNoAD(AdError adError) {
    // A null error still fails the load, with a fixed message in place of the code and text.
    if (adError != null) {
      dispatcher.onVideoAdFailed(AdErrors.formatWithCode("Full Screen Video", adError.getErrorCode(), adError.getErrorMsg()));
    } else {
      dispatcher.onVideoAdFailed("no ad filling");
    }
  }

  @Override
  public void onVideoError(AdError adError) {
    if (adError != null) {
      // Playback errors go through the same failure callback and formatting as a missing ad.
      dispatcher.onVideoAdFailed(AdErrors.formatWithCode("Full Screen Video", adError.getErrorCode(), adError.getErrorMsg()));
    } else {
      dispatcher.onVideoAdFailed("no ad filling");
    }
  }

}
