package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.bytedance.sdk.openadsdk): an express ad. render() answers
 * onRenderSuccess with its View at the slot's express size (onRenderFail once destroyed). A banner
 * ad's View is a banner: a tap is onAdClicked, its view tagged "close" removes it and selects the
 * dislike callback. An interaction ad shows as the ad dialog: a tap is onAdClicked, "close" is
 * onAdDismiss (of an AdInteractionListener).
 */
public class TTNativeExpressAd {

    /** The stand-in's ads open no download: a plain, non-download kind. */
    private static final int INTERACTION_TYPE = 3;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private final boolean banner;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, boolean banner) {
        this.context = context;
        this.slot = slot;
        this.banner = banner;
    }

    /** One creative: nothing slides. */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** Nothing is downloaded, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void render() {
        StandIn.post(() -> {
            if (destroyed) {
                listener.onRenderFail(null, "ad destroyed", StandIn.NOT_LOADED);
                return;
            }
            final FrameLayout rendered = new FrameLayout(context);
            if (banner) {
                StandIn.banner(rendered, () -> listener.onAdClicked(rendered, INTERACTION_TYPE), () -> {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "close");
                    }
                });
            }
            view = rendered;
            listener.onRenderSuccess(rendered, slot.expressWidth, slot.expressHeight);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        StandIn.dialog(activity, () -> listener.onAdClicked(view, INTERACTION_TYPE), null, null, completed -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        listener.onAdShow(view, INTERACTION_TYPE);
    }

    public void destroy() {
        destroyed = true;
    }
}
