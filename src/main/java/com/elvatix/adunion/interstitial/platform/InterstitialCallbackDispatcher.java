/*
 * Wraps the app's interstitial listener. Each callback is logged at once and then forwarded
 * through ThreadUtils.post. The listener is read when the posted task runs, so a listener set or
 * replaced before then receives the event. With no listener set, events are only logged, and
 * clicks are also reported with the held position when reporting is enabled.
 */
package com.elvatix.adunion.interstitial.platform;

import com.elvatix.adunion.strategy.ReportingHolder;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

/**
 * 包装外部插屏监听并分发回调
 */
public class InterstitialCallbackDispatcher extends ReportingHolder implements OnAuInterstitialAdListener {

    private OnAuInterstitialAdListener listener;

    public InterstitialCallbackDispatcher() {
        super();
    }

    /**
     * Platforms pass true so their clicks are reported. InterstitialPositionLoader uses the
     * no-argument form, whose reporting setting comes from ReportingHolder.
     */
    public InterstitialCallbackDispatcher(boolean reportEnabled) {
        super(reportEnabled);
    }


    public void setListener(OnAuInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInterstitialLoaded() {
        LogUtils.debug("au-interstitial", "Interstitial ad loaded");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    @Override
    public void onInterstitialLoadFailed(final String message) {
        LogUtils.debug("au-interstitial", message);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoadFailed(message);
                }
            }
        });
    }

    @Override
    public void onInterstitialClicked() {
        LogUtils.debug("au-interstitial", "Interstitial ad clicked");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialClicked();
                    // The click report needs both a listener and reporting enabled. It uses the
                    // position last given through setAdPosition.
                    if (reportEnabled) {
                        AdReporter.reportClick(adPosition, "3");
                    }
                }
            }
        });

    }


    @Override
    public void onInterstitialClosed() {
        LogUtils.debug("au-interstitial", "Interstitial ad closed");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialClosed();
                }
            }
        });
    }

}
