/*
 * Loads one template-rendered interstitial through the openadsdk TTAdNative API and keeps it until
 * its render succeeds. It shows that ad once, then automatically loads a new one after the ad is
 * dismissed, so a single load call serves repeated shows. load must come first, because it stores
 * the activity and position that loadAd, the reload and show all reuse. Results go to the
 * inherited listener, and request, loaded and show events go to AdReporter with ad type "3".
 */
package com.elvatix.adunion.business.interstitial.platform;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.interstitial.platform.BaseInterstitialPlatform;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.List;

/**
 * <pre>
 *     头条插屏广告（模板渲染），渲染成功后才算加载完成
 * </pre>
 */
public class ByteDanceInterstitialPlatform extends BaseInterstitialPlatform {

    private Activity activity;

    private AdPosition position;

    private TTNativeExpressAd expressAd;

    /**
     * 渲染成功后为 true，展示后清除
     */
    private boolean ready;

    public ByteDanceInterstitialPlatform() {
    }

    @Override
    public void load(Activity activity, AdPosition position, OnAuInterstitialAdListener adListener) {
        // The listener is wired before the class check, so the missing-SDK failure still reaches
        // the caller.
        listener.setListener(adListener);
        listener.setAdPosition(position);

        // If the SDK class is missing, the method fails at once and stores no activity or
        // position.
        if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", AdErrors.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
            return;
        }

        // These are stored because loadAd takes no arguments, and it also runs from the dismiss
        // callback.
        this.position = position;
        this.activity = activity;

        loadAd();
    }

    /**
     * Drops any previous ad and requests a new one. Used by load and by the close callback.
     */
    protected void loadAd() {
        // Destroying the previous ad and clearing ready means show() cannot reach an ad that is
        // still loading.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        ready = false;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The slot asks for exactly one ad with deep links allowed, a 300x300 express view and a
        // 600x600 image.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300.0F, 300.0F)
                .setImageAcceptedSize(600, 600)
                .build();
        adNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onInterstitialLoadFailed(AdErrors.formatWithCode("Interstitial", code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list counts as no fill.
                if (list == null || list.size() == 0) {
                    listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", "no ad filling"));
                    return;
                }
                // Loading alone does not make the ad showable; it is marked ready only when its
                // render succeeds.
                expressAd = list.get(0);
                bindAd(expressAd);
                expressAd.render();
            }
        });
        // The request is reported right after it is sent, before any answer arrives.
        AdReporter.reportRequest(position, "3");
    }

    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                listener.onInterstitialClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                AdReporter.reportShow(position, "3");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                listener.onInterstitialLoadFailed(AdErrors.formatWithCode("Interstitial", code, msg));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                listener.onInterstitialLoaded();
                // This is the only place ready becomes true.
                ready = true;
                AdReporter.reportLoaded(position, "3");
            }

            @Override
            public void onAdDismiss() {
                listener.onInterstitialClosed();
                // 关闭后重新加载，下次展示无需再次 load
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        // ready is cleared before showing, so a second show() fails until the reload has rendered.
        if (expressAd != null && ready) {
            ready = false;
            expressAd.showInteractionExpressAd(activity);
        } else {
            // A show that is not ready is reported through the load-failed callback.
            listener.onInterstitialLoadFailed(AdErrors.format("Interstitial", "AD not ready now!"));
        }
    }

    @Override
    public void destroy() {
        // After this, show() fails until load runs again.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
