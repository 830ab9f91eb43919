package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.bytedance.sdk.openadsdk): the ad loader. A load fills one
 * ad (express: a list of one; videos: the ad, then its cached callback) or answers onError.
 */
public class TTAdNative {

    private static final String SDK = "com.bytedance.sdk.openadsdk";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Fills an ad that renders as a banner View. */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, true);
    }

    /** Fills an ad that renders, then shows as a dialog (showInteractionExpressAd). */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, false);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final boolean banner) {
        StandIn.load(SDK, slot.codeId, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(context, slot, banner));
            listener.onNativeExpressAdLoad(ads);
        }, listener::onError);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        StandIn.load(SDK, slot.codeId, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        }, listener::onError);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        StandIn.load(SDK, slot.codeId, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        }, listener::onError);
    }
}
