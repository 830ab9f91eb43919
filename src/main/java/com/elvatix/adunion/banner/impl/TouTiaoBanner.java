/*
 * Loads a banner through the com.bytedance openadsdk express ad API. After the activity and SDK
 * class checks, it creates a TTAdNative, requests one express banner for the position, binds the
 * interaction and dislike listeners, binds a download listener for some ads, and renders the ad.
 * The listener hears of a load only when rendering succeeds, and then gets the rendered view.
 * Request errors, empty results and render failures all go to onBannerFailed. Clicks are reported,
 * a dislike selection arrives as a close, and destroy releases the express ad.
 */
package com.elvatix.adunion.banner.impl;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;

import java.util.List;

public class TouTiaoBanner extends BaseBanner {
    /**
     * Created anew in each loadAd from the current activity.
     */
    private TTAdNative adNative = null;
    /**
     * Holds the last express ad received; destroy releases it.
     */
    private TTNativeExpressAd expressAd;
    private OnAuBannerAdListener listener;

    @Override
    protected void loadAd(OnAuBannerAdListener listener) {
        this.listener = listener;
        Activity activity = getActivity();
        if (activity == null) {
            listener.onBannerFailed(AdErrors.format("Banner", "Activity is null"));
            return;
        }
        // Both SDK classes are checked before TTAdSdk is used; if either is missing, the request
        // fails with that class name in the message.
        if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }
        if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }
        // The native loader is built from the activity, so it comes after the null check.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadExpressAd(position, activity);
    }

    private void loadExpressAd(AdPosition adPosition, final Activity activity) {
        // Asks for one ad, with an accepted express view size of 320 by 50 and an image size of
        // 640 by 100, and deep links allowed.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adPosition.positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320.0F, 50.0F)
                .setImageAcceptedSize(640, 100)
                .build();
        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onBannerFailed(AdErrors.formatWithCode("Banner", code, message));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is reported as no fill, so the session treats it like any
                // other failure and moves on.
                if (list == null || list.size() == 0) {
                    if (ObjectUtils.isNotNull(listener)) {
                        listener.onBannerFailed(AdErrors.format("Banner", "no ad filling"));
                    }
                    return;
                }
                // Only the first ad is used, which is all the slot asked for.
                expressAd = list.get(0);
                expressAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render, so the render result reaches onRenderSuccess
                // or onRenderFail.
                bindExpressAd(activity, expressAd);
                expressAd.render();
            }
        });
    }

    private void bindExpressAd(Activity activity, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onBannerClicked();
                    AdReporter.reportClick(position, "1");
                }
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            // A render failure counts as a load failure, so an ad that fills but cannot render
            // still moves the session on to the next platform.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onBannerFailed(AdErrors.formatWithCode("Banner", code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The listener gets the rendered view passed in here rather than the express ad,
                // and the load is reported only at this point.
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onBannerLoaded(view);
                    AdReporter.reportLoaded(position, "1");
                }
            }
        });
        //dislike设置
        setDislikeCallback(activity, ad);
        // 仅下载类广告需要设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        // None of the download callbacks passes anything on to the banner listener.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

     private void setDislikeCallback(Activity activity, final TTNativeExpressAd ad) {
        // A dislike selection is passed on as a close; cancel and refuse are not forwarded.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onBannerClosed();
                }
            }

            @Override
            public void onCancel() {

            }
            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the express ad is released; adNative is left in place and replaced on the next
        // load.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
