/*
 * Adapts the SDK's RewardVideoAD to the common reward adapter, with the adapter itself acting as
 * the SDK listener. load resets readiness and starts a load. onADLoad marks the ad ready, while
 * only onVideoCached reports loaded to the caller. show passes three checks: the ad is ready, not
 * yet shown, and not about to expire. onReward is what signals completion, and every close posts a
 * reload of the same RewardVideoAD.
 */
package com.elvatix.adunion.reward.platform;

import android.app.Activity;
import android.os.SystemClock;

import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class TencentRewardAdapter extends RewardAdapterBase implements RewardVideoADListener {

    private RewardVideoAD rewardVideoAd;
    /**
     * Cleared at the start of each load and set by onADLoad; show refuses the ad while it is
     * false.
     */
    private boolean adReady;
    private AdPosition position;

    @Override
    public void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener) {
        dispatcher.setListener(listener);
        dispatcher.setAdPosition(position);
        // Kept for the request report that onADClose sends with each reload.
        this.position = position;
        if (ClassUtils.isMissing("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
            dispatcher.onVideoAdFailed(
                    AdErrors.format("Reward Video", AdErrors.classNotFound("com.qq.e.ads.rewardvideo.RewardVideoAD"))
            );
            return;
        }
        adReady = false;
        // The platform's app id comes from config by platformName; it is used only when the SDK
        // object is first created.
        PlatformData data = AdConfigProvider.getPlatformData(position.platformName);
        // Created once with the first activity and position; later loads on this adapter reload
        // the same object.
        if (null == rewardVideoAd) {
            rewardVideoAd = new RewardVideoAD(activity, data.appId, position.positionId, this);
        }
        loadAd();
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        if (null != rewardVideoAd && adReady) {
            if (!rewardVideoAd.hasShown()) {
                if (isAdValid()) {
                    rewardVideoAd.showAD();
                } else {
                    dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", "AD has expired"));
                }
            } else {
                dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", "AD can only be displayed once!"));
            }
        } else {
            dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
        }
    }

    /**
     * 广告是否有效（距过期时间超过1秒）
     *
     * @return boolean
     */
    private boolean isAdValid() {
        if (null != rewardVideoAd) {
            long currentTimestamp = SystemClock.elapsedRealtime();
            // The ad counts as expired one second early. With an expiry timestamp of 100000 ms,
            // 98999 is valid and 99000 is not.
            return currentTimestamp < (rewardVideoAd.getExpireTimestamp() - 1000L);
        }
        return false;
    }

    private void loadAd() {
        if (null != rewardVideoAd) {
            rewardVideoAd.loadAD();
        }
    }

    @Override
    public void onADLoad() {
        adReady = true;
    }

    @Override
    public void onVideoCached() {
        dispatcher.onVideoAdLoaded();
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {
        dispatcher.onVideoAdShow();
    }

    @Override
    public void onReward() {
        // The reward callback, not onVideoComplete, drives completion, which also suppresses the
        // dispatcher's close report.
        dispatcher.onVideoAdComplete();
    }

    @Override
    public void onADClick() {
        dispatcher.onVideoAdClicked();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {
        dispatcher.onVideoAdClosed();
        // 该回调是AD在被关闭之后调用，此刻AD无效，需再次load
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (null != rewardVideoAd) {
                    rewardVideoAd.loadAD();
                    AdReporter.reportRequest(position, "5");
                }
            }
        });
    }

    @Override
    public void onError(AdError adError) {
        if (null != adError) {
            dispatcher.onVideoAdFailed(
                    AdErrors.formatWithCode("Reward Video", adError.getErrorCode(), adError.getErrorMsg())
            );
        } else {
            // A null error still ends the load with a failure message, so the loader can move on.
            dispatcher.onVideoAdFailed("no ad filling");
        }
    }
}
