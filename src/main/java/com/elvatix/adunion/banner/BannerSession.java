/*
 * Drives one banner position through its configured ad platforms. load keeps the activity weakly,
 * wraps the caller's listener and requests the current position. requestAd builds a platform
 * banner through BannerFactory, loads it and counts failures in round. Each failure calls advance
 * until round reaches size; then one failure is reported to the caller and round restarts at 0,
 * which a success also does. Only one platform banner is held at a time, and destroy releases it.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;
import android.view.View;

import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.ads.banner.api.BannerAd;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.adunion.strategy.PositionStrategy;
import com.elvatix.library.util.AdLog;

import java.lang.ref.WeakReference;

/**
 * Banner 广告会话类，用于作为 Banner 广告实例化后加载者
 */
class BannerSession extends PositionStrategy {
    private static final String TAG = "d";
    /**
     * Held weakly so the session does not keep a finished activity alive; requestAd stops without
     * a callback once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    private BannerAd bannerPlatform;
    private BannerListenerProxy listenerProxy;

    public BannerSession(AdPositionMeta meta) {
        super(meta);
    }

    public void load(Activity activity, OnAuBannerAdListener listener) {
        activityRef = new WeakReference<>(activity);
        // A new proxy is made for each load call, so the listener from the latest showBanner
        // receives all later events, including those from retries.
        listenerProxy = new BannerListenerProxy(listener);
        if (meta == null) {
            listenerProxy.onBannerFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (hasPositions()) {
            loadPosition(index);
        } else {
            listenerProxy.onBannerFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void requestAd(final AdPosition position) {
        // The banner of an earlier request is destroyed before it is replaced.
        if (bannerPlatform != null) {
            bannerPlatform.destroy();
        }
        bannerPlatform = BannerFactory.getInstance().createBanner(position);
        // A platform without an implementation fails like one without an ad: the next one is tried.
        if (bannerPlatform == null) {
            if (roundFailed()) {
                listenerProxy.onBannerFailed(AdErrors.platformNotSupported(position.platformName));
            }
            return;
        }
        AdReporter.reportRequest(position, "1");

        // The request has already been reported here; a collected activity ends the attempt with
        // no callback and no retry.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        bannerPlatform.load(activityRef.get(), position, new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View bannerAd) {
                listenerProxy.onBannerLoaded(bannerAd);
                // Resetting round makes the next load count its failures afresh.
                round = 0;
                AdLog.logLoaded(TAG, position);
            }

            @Override
            public void onBannerFailed(String msg) {
                round++;
                AdLog.logFailed(TAG, round, index, position, msg);
                // Example: with size 3, the first two failures call advance, and the third reports
                // its own msg, that of the last platform tried, and sets round back to 0.
                if (round >= size) {
                    listenerProxy.onBannerFailed(msg);
                    round = 0;
                } else {
                    advance();
                }
            }

            @Override
            public void onBannerClicked() {
                listenerProxy.onBannerClicked();
            }

            @Override
            public void onBannerClosed() {
                listenerProxy.onBannerClosed();
            }
        });
    }

    public void destroy() {
        if (bannerPlatform != null) {
            // Earlier platform ads were destroyed when requestAd replaced them.
            bannerPlatform.destroy();
        }
    }
}
