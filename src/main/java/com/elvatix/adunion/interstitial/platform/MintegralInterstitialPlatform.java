/*
 * Loads and shows a Mintegral interstitial video for one position through an
 * MTGInterstitialVideoHandler built from its placementId and positionId. load resets the loaded
 * flag, attaches a listener that forwards load, click, close and show-failure events, starts
 * loading and reports the request. After a close, the handler reloads and sets loaded. Load
 * results from that reload are not forwarded until load is called again.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

public class MintegralInterstitialPlatform extends BaseInterstitialPlatform {

    /**
     * 插屏广告，仅支持视频广告
     */
    private MTGInterstitialVideoHandler videoHandler;

    public MintegralInterstitialPlatform() {
    }

    @Override
    public void load(Activity activity, AdPosition position, OnAuInterstitialAdListener adListener) {
        // Listener and position are set first, so the missing-class failure below reaches the
        // caller's listener.
        listener.setListener(adListener);
        listener.setAdPosition(position);

        if (ClassUtils.isMissing("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")) {
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", AdErrors.classNotFound("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")));
            return;
        }
        //重置状态变量
        loaded.set(false);
        //创建插屏视频加载器
        videoHandler = new MTGInterstitialVideoHandler(activity, position.placementId, position.positionId);
        //广告状态监听
        videoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String unitId, String placementId) {

            }

            @Override
            public void onVideoLoadSuccess(String unitId, String placementId) {
                // Example: the first load forwards its result because loaded is false. After a
                // close, the posted reload sets loaded to true, so the success or failure of that
                // reload returns here without being forwarded.
                if (loaded.get()) {
                    return;
                }
                listener.onInterstitialLoaded();
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                if (loaded.get()) {
                    return;
                }
                listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", errorMsg));
            }

            @Override
            public void onAdShow() {
                // Shows are reported from this SDK callback rather than from show(), so only shows
                // the SDK confirms are counted.
                AdReporter.reportShow(position, "3");
            }

            @Override
            public void onAdClose(boolean completed) {
                listener.onInterstitialClosed();
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reload, the request report and the flag change run together in one
                        // posted task, after the close has been passed on.
                        videoHandler.load();
                        AdReporter.reportRequest(position, "3");
                        loaded.set(true);
                    }
                });
            }

            @Override
            public void onShowFail(String errorMsg) {
                // A failed show reaches the caller as a load failure.
                listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", errorMsg));
            }

            @Override
            public void onVideoAdClicked(String unitId, String placementId) {
                listener.onInterstitialClicked();
            }

            @Override
            public void onAdCloseWithIVReward(boolean completed, int alertStatus) {

            }

            @Override
            public void onVideoComplete(String unitId, String placementId) {

            }

            @Override
            public void onEndcardShow(String unitId, String placementId) {

            }
        });

        //加载广告
        videoHandler.load();
        AdReporter.reportRequest(position, "3");
    }

    @Override
    public void show() {
        if (ClassUtils.isMissing("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")) {
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", AdErrors.classNotFound("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")));
            return;
        }

        // A handler exists once load got past the class check, whether or not a video has loaded.
        // The show call itself is handed to ThreadUtils.post.
        if (videoHandler != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    videoHandler.show();
                }
            });
        } else {
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", "AD not ready now!"));
        }
    }

    /**
     * Nothing is released here; the handler stays referenced until this object is dropped.
     */
    @Override
    public void destroy() {
    }

}
