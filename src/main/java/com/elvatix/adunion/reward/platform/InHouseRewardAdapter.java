/*
 * Adapts a platform SDK's singleton rewarded-video object to the common reward adapter. load
 * initialises the singleton with the position's unit id and a request listener. show plays it with
 * a listener whose events are mapped onto the inherited dispatcher. After each dismissal the same
 * singleton is reloaded, so the next show can play without another load from the caller.
 */
package com.elvatix.adunion.reward.platform;

import android.app.Activity;

import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdSingleton;

import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

public class InHouseRewardAdapter extends RewardAdapterBase {

    private VideoAdSingleton singleton;

    @Override
    public void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener) {
        // The dispatcher needs the listener and position before any callback, including the
        // missing-SDK failure just below.
        dispatcher.setListener(listener);
        dispatcher.setAdPosition(position);
        // Checked by name so an app built without this SDK gets a failure callback rather than
        // touching its classes.
        if (ClassUtils.isMissing("cn.m4399.ad.api.AdLoader")) {
            dispatcher.onVideoAdFailed(
                    AdErrors.format("Reward Video", AdErrors.classNotFound("cn.m4399.ad.api.AdLoader"))
            );
            return;
        }
        // Assigned only after the SDK check; show treats a null singleton as no ad loaded.
        singleton = VideoAdSingleton.getInstance();
        AdLoader.Listener requestListener = new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                dispatcher.onVideoAdLoaded();
            }

            @Override
            public void onAdLoadFailed(String message) {
                dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", message));
            }
        };
        // Only the loaded and load-failed outcomes are relayed from here; playback events come
        // from the listener passed to show.
        singleton.initialize(
                new AbsRewardedVideoAd.Prototype().withUnitId(position.positionId).withRequest(new AdRequest()),
                requestListener
        );
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        if (null == singleton) {
            dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
            return;
        }
        singleton.show(activity, new VideoAdListener() {
            @Override
            public void onAdImpressed() {
                super.onAdImpressed();
                dispatcher.onVideoAdShow();
            }

            @Override
            public void onVideoPlayCompleted() {
                super.onVideoPlayCompleted();
                dispatcher.onVideoAdComplete();
            }

            @Override
            public void onVideoPlayerCreated() {
                super.onVideoPlayerCreated();
            }

            @Override
            public void onVideoPlayStart() {
                super.onVideoPlayStart();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                dispatcher.onVideoAdClicked();
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                dispatcher.onVideoAdClosed();
                // 该回调是AD在被关闭之后调用，此刻AD无效，需再次load
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        singleton.load();
                        AdReporter.reportRequest(position, "5");
                    }
                });
            }

            @Override
            public void onAdError(String msg) {
                super.onAdError(msg);
                dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", msg));
            }

            // The reward flag is not passed on; completion is signalled only through
            // onVideoPlayCompleted.
            @Override
            public void onAdHided(boolean rewardValid) {
                super.onAdHided(rewardValid);
            }
        });
    }

}
