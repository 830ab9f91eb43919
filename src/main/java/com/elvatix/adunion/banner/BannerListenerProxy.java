/*
 * Wraps a caller's banner listener: each of the four callbacks is logged first and then forwarded.
 * A null wrapped listener is allowed, and then events are only logged.
 */
package com.elvatix.adunion.banner;

import android.view.View;

import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.adunion.strategy.ReportingHolder;
import com.elvatix.library.util.LogUtils;

/**
 * {@link OnAuBannerAdListener} 包装类
 * <p>记录日志后将回调转发给外部监听器
 */
public class BannerListenerProxy extends ReportingHolder implements OnAuBannerAdListener {
    /**
     * May be null; every callback checks it before forwarding.
     */
    private OnAuBannerAdListener listener;

    public BannerListenerProxy(OnAuBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBannerLoaded(View bannerView) {
        LogUtils.debug("au4399-banner", "Banner ad loaded");
        if (listener != null) {
            listener.onBannerLoaded(bannerView);
        }
    }

    @Override
    public void onBannerFailed(String msg) {
        // The platform's failure message is logged unchanged as the log text, then forwarded.
        LogUtils.debug("au4399-banner", msg);
        if (listener != null) {
            listener.onBannerFailed(msg);
        }
    }

    @Override
    public void onBannerClicked() {
        LogUtils.debug("au4399-banner","Banner ad clicked");
        if (listener != null) {
            listener.onBannerClicked();
        }
    }

    @Override
    public void onBannerClosed() {
        LogUtils.debug("au4399-banner","Banner ad closed");
        if (listener != null) {
            listener.onBannerClosed();
        }

    }

}
