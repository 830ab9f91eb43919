/*
 * Runs the waterfall for one interstitial position. Each call to load wraps the app listener in a
 * fresh callback dispatcher and asks the inherited position strategy to load the current position.
 * Each request builds a platform through InterstitialAdFactory and loads it with the remembered
 * Activity. A failed platform load advances to the next position until size failures have been
 * counted in a row; then one failure goes to the app. showAd and destroyAd act on whichever
 * platform was created last.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.elvatix.adunion.business.interstitial.api.InterstitialPlatform;
import com.elvatix.adunion.interstitial.platform.InterstitialCallbackDispatcher;
import com.elvatix.adunion.strategy.PositionStrategy;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.AdLog;

import java.lang.ref.WeakReference;

public class InterstitialPositionLoader extends PositionStrategy {

    private static final String TAG = "b";

    /**
     * 回调接口，向下分发平台回调
     */
    private InterstitialCallbackDispatcher listener;

    /**
     * 宿主 Activity
     */
    private WeakReference<Activity> activityRef;

    /**
     * 插屏广告平台
     */
    InterstitialPlatform platform;

    public InterstitialPositionLoader(AdPositionMeta meta) {
        super(meta);
    }

    /**
     * 加载广告
     */
    public void load(Activity activity, OnAuInterstitialAdListener adListener) {
        // The Activity is kept weakly because this loader stays cached in InterstitialAdManager
        // after the call. requestAd fails the load when the reference has been cleared.
        activityRef = new WeakReference<>(activity);
        // A new dispatcher is made for each load. The platform callbacks below read this field
        // when they fire, so events from an earlier platform reach the listener of the latest
        // load.
        listener = new InterstitialCallbackDispatcher();
        listener.setListener(adListener);

        if (null == meta) {
            listener.onInterstitialLoadFailed("Can not load ad,please check the posId is correct");
            return;
        }

        if (hasPositions()) {
            loadPosition(index);
        } else {
            listener.onInterstitialLoadFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void requestAd(AdPosition position) {
        listener.setAdPosition(position);
        platform = InterstitialAdFactory.getInstance().createPlatform(position);

        // A platform without an implementation fails like one without an ad: the next one is tried.
        if (null == platform) {
            if (roundFailed()) {
                listener.onInterstitialLoadFailed(AdErrors.platformNotSupported(position.platformName));
            }
            return;
        }

        //参数校验
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            listener.onInterstitialLoadFailed("The parameter cannot be null");
            return;
        }

        platform.load(activity, position, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                setBusy();
                listener.onInterstitialLoaded();
                // round is reset on success, so the next run of failures counts from zero again.
                round = 0;
                AdLog.logLoaded(TAG, position);
            }

            @Override
            public void onInterstitialLoadFailed(String message) {
                setIdle();
                // Example with size 3: the first and second failures make round 1 and 2 and
                // advance to the next position. The third makes round 3, which reaches size, so
                // that last message is reported and round goes back to 0.
                round++;
                AdLog.logFailed(TAG, round, index, position, message);
                if (round >= size) {
                    listener.onInterstitialLoadFailed(message);
                    round = 0;
                } else {
                    advance();
                }
            }

            @Override
            public void onInterstitialClicked() {
                listener.onInterstitialClicked();
            }

            @Override
            public void onInterstitialClosed() {
                setIdle();
                listener.onInterstitialClosed();
            }


        });
    }

    /**
     * Shows whatever platform requestAd created last. Whether it has an ad ready is left to that
     * platform's own show.
     */
    public void showAd() {
        if (null != platform) {
            platform.show();
        } else {
            listener.onInterstitialLoadFailed("AD not ready now!");
        }
    }

    public void destroyAd() {
        if (null != platform) {
            platform.destroy();
        }
    }

}
