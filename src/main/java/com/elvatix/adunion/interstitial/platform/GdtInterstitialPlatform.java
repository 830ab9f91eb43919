/*
 * Loads and shows a GDT UnifiedInterstitialAD for one position and turns its callbacks into the
 * common interstitial listener calls. load checks that the SDK class is present and remembers the
 * Activity and position. loadAd then replaces any earlier ad object, configures video playback and
 * starts the request. The ready flag is set on receipt and cleared on failure or after one show,
 * so show displays an ad only once per successful load. Closing an ad passes the close on and then
 * loads a new ad for the same position.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 *     广点通插屏广告
 * </pre>
 */
public class GdtInterstitialPlatform extends BaseInterstitialPlatform implements UnifiedInterstitialMediaListener {

    /**
     * 保证广告加载完成之后进行展示逻辑
     */
    private AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * 宿主 Activity
     */
    private Activity activity;

    /**
     * 广告位信息
     */
    private AdPosition position;

    /**
     * 插屏广告，可以支持图片和视频，需要在获取广告数据广告类型之后再进行事件的注册
     */
    private UnifiedInterstitialAD unifiedAd;

    public GdtInterstitialPlatform() {
    }

    @Override
    public void load(Activity activity, AdPosition position, OnAuInterstitialAdListener adListener) {
        // Listener and position are set before the class check, so even that failure reaches the
        // caller's listener.
        listener.setListener(adListener);
        listener.setAdPosition(position);

        if (ClassUtils.isMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", AdErrors.classNotFound("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
            return;
        }

        this.position = position;
        this.activity = activity;

        loadAd();

    }

    protected void loadAd() {
        // Platform data is looked up by platformName on every load, including the reload after a
        // close. Its appId is read without a null check, so a configuration entry must exist for
        // this platform.
        PlatformData data = AdConfigProvider.getPlatformData(position.platformName);
        // Closing and destroying the previous ad before creating a new one means only one
        // UnifiedInterstitialAD is held at a time. Clearing ready stops show from using the old
        // one in the meantime.
        if (unifiedAd != null) {
            unifiedAd.close();
            unifiedAd.destroy();
            unifiedAd = null;
        }
        ready.set(false);
        if (unifiedAd == null) {
            unifiedAd = new UnifiedInterstitialAD(activity, data.appId, position.positionId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    LogUtils.debug("GdtInterstitial", "onADReceive");
                    listener.onInterstitialLoaded();
                    ready.set(true);
                    //视频类型广告需注册媒体监听
                    if (unifiedAd.getAdPatternType() == 2) {
                        // This object handles the media callbacks. All of them only log, except
                        // onVideoError, which is forwarded as a load failure.
                        unifiedAd.setMediaListener(GdtInterstitialPlatform.this);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Only an error object produces a failure callback. ready is cleared either
                    // way.
                    if (adError != null) {
                        listener.onInterstitialLoadFailed(AdErrors.formatWithCode("Interstitial", adError.getErrorCode(), adError.getErrorMsg()));
                    }
                    ready.set(false);
                }

                @Override
                public void onADOpened() {
                    LogUtils.debug("GdtInterstitial", "onADReceive");
                }

                @Override
                public void onADExposure() {
                    LogUtils.debug("GdtInterstitial", "onADReceive");
                }

                @Override
                public void onADClicked() {
                    // Clicks go through the dispatcher, which reports them because
                    // BaseInterstitialPlatform creates it with reporting enabled.
                    listener.onInterstitialClicked();
                }

                @Override
                public void onADLeftApplication() {
                    LogUtils.debug("GdtInterstitial", "onADReceive");
                }

                @Override
                public void onADClosed() {
                    listener.onInterstitialClosed();
                    // The reload is posted to the main thread after the close is passed on; loadAd
                    // reports it as a new request.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    });
                }

                @Override
                public void onVideoCached() {
                }
            });
        }
        // Video options are applied to each new ad object, because loadAd never reuses one.
        configureVideo();
        unifiedAd.loadAD();
        // The request is reported after loadAD is started, once for each load and each reload
        // after a close.
        AdReporter.reportRequest(position, "3");
    }


    /**
     * Sets muted autoplay and the minimum and maximum video durations for the current ad object.
     * The policy values are passed to the SDK as given.
     */
    private void configureVideo() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .build();

        unifiedAd.setVideoOption(videoOption);

        unifiedAd.setMinVideoDuration(5);
        unifiedAd.setMaxVideoDuration(30);
        unifiedAd.setVideoPlayPolicy(1);
    }


    @Override
    public void show() {

        if (ClassUtils.isMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", AdErrors.classNotFound("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
            return;
        }

        // Example: after one onADReceive, the first show displays the ad and clears ready. A
        // second show before the next receipt gets the "AD not ready now!" failure instead.
        if (unifiedAd != null && ready.get()) {
            unifiedAd.show();
            ready.set(false);
        } else {
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", "AD not ready now!"));
        }
    }

    @Override
    public void destroy() {
        if (unifiedAd != null) {
            unifiedAd.destroy();
        }
    }

    @Override
    public void onVideoInit() {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }

    @Override
    public void onVideoLoading() {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }

    @Override
    public void onVideoReady(long duration) {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }

    @Override
    public void onVideoStart() {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }


    @Override
    public void onVideoPause() {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }

    @Override
    public void onVideoComplete() {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }

    @Override
    public void onVideoError(AdError adError) {
        // Video playback errors reach the caller as load failures carrying the SDK's code and
        // message.
        listener.onInterstitialLoadFailed(AdErrors.formatWithCode("Interstitial", adError.getErrorCode(), adError.getErrorMsg()));
    }


    @Override
    public void onVideoPageOpen() {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }

    @Override
    public void onVideoPageClose() {
        LogUtils.debug("GdtInterstitial", "onADReceive");
    }
}
