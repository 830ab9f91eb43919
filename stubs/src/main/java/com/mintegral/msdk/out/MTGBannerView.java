package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * Stand-in for an outside ad SDK (com.mintegral.msdk): the banner view. A tap on it is a click;
 * its view tagged "close", shown once close is allowed, closes it. After release() no load answer
 * is delivered.
 */
public class MTGBannerView extends FrameLayout {

    private final View close;
    private String unitId;
    private BannerAdListener listener;
    private boolean released;

    public MTGBannerView(Context context) {
        super(context);
        close = StandIn.banner(this, () -> {
            if (listener != null) {
                listener.onClick();
            }
        }, () -> {
            if (listener != null) {
                listener.onCloseBanner();
            }
        });
        close.setVisibility(GONE);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        close.setVisibility(allow ? VISIBLE : GONE);
    }

    /** The stand-in never refreshes by itself, whatever the interval. */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.load("com.mintegral.msdk", unitId, () -> {
            if (!released && listener != null) {
                listener.onLoadSuccessed();
            }
        }, (code, message) -> {
            if (!released && listener != null) {
                listener.onLoadFailed(message);
            }
        });
    }

    public void release() {
        released = true;
    }
}
