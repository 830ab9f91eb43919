package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.qq.e): the banner view. A tap on it is a click; its view
 * tagged "close" closes it. After destroy() no load answer is delivered.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        StandIn.banner(this, listener::onADClicked, listener::onADClosed);
    }

    /** The stand-in never refreshes by itself, whatever the interval. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandIn.load("com.qq.e", posId, () -> {
            if (!destroyed) {
                listener.onADReceive();
            }
        }, (code, message) -> {
            if (!destroyed) {
                listener.onNoAD(new AdError(code, message));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
