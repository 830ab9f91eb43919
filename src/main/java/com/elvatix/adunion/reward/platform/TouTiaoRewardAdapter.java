/*
 * Adapts the SDK's TTAdNative loader and TTRewardVideoAd to the common reward adapter. load checks
 * the SDK classes and creates a TTAdNative, then loadAd requests an ad for the position. The
 * returned ad gets an interaction listener whose events go to the dispatcher. show plays the
 * stored ad once and clears it. Each close posts a new loadAd with the same position, which
 * refills the stored ad.
 */
package com.elvatix.adunion.reward.platform;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;

public class TouTiaoRewardAdapter extends RewardAdapterBase {

    private TTAdNative adNative = null;
    /**
     * Set when the SDK hands back an ad and cleared by show, so it holds at most one unshown ad.
     */
    private TTRewardVideoAd rewardVideoAd;

    @Override
    @SuppressLint("WrongConstant")
    public void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener) {
        dispatcher.setListener(listener);
        dispatcher.setAdPosition(position);
        // These two checks call the caller's listener directly, so the failure is neither reported
        // nor posted through the dispatcher, and a null listener gets nothing.
        if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onVideoAdFailed(
                        AdErrors.format("Reward Video", AdErrors.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager"))
                );
            }
            return;
        }
        if (ClassUtils.isMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onVideoAdFailed(
                        AdErrors.format("Reward Video", AdErrors.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative"))
                );
            }
            return;
        }
        //获取TTAdManager
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //创建TTAdNative对象
        adNative = ttAdManager.createAdNative(activity);
        loadAd(position);
    }

    /**
     * 加载广告
     *
     * @param position 广告位
     */
    private void loadAd(AdPosition position) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                //是否支持DeepLink
                .setSupportDeepLink(true)
                //广告view的预期宽度和高度
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                //用户id
                .setUserID("user123")
                .build();
        //加载广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            /**
             * 广告加载失败
             */
            @Override
            public void onError(int code, String message) {
                // A load error goes to the dispatcher with the SDK's code, so the loader can count
                // it and try the next platform.
                dispatcher.onVideoAdFailed(AdErrors.formatWithCode("Reward Video", code, message));
            }

            /**
             * 广告缓存成功
             */
            @Override
            public void onRewardVideoCached() {
                LogUtils.debug("video", "onRewardVideoCached");
                // Loaded is reported only once the video is cached, not when the ad object
                // arrives.
                dispatcher.onVideoAdLoaded();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Each arriving ad replaces the stored one and gets its own interaction listener.
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    /**
                     * 广告展现
                     */
                    @Override
                    public void onAdShow() {
                        dispatcher.onVideoAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        dispatcher.onVideoAdClicked();
                    }

                    /**
                     * 广告关闭
                     */
                    @Override
                    public void onAdClose() {
                        // 该回调是AD在被关闭之后调用，此刻AD无效，需再次load
                        dispatcher.onVideoAdClosed();
                        // The reload is posted and reported as a new request; it sends the same
                        // position through loadAd, whose result replaces the ad cleared by show.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                loadAd(position);
                                AdReporter.reportRequest(position, "5");
                            }
                        });
                    }

                    /**
                     * 播完成
                     */
                    @Override
                    public void onVideoComplete() {
                        // Completion comes from playback ending; onRewardVerify passes nothing on.
                        dispatcher.onVideoAdComplete();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    // Playback errors are not forwarded, so no failure reaches the caller from
                    // this callback.
                    @Override
                    public void onVideoError() {

                    }
                    /**
                     * 播放过程中，用户直接跳过
                     */
                    @Override
                    public void onSkippedVideo() {
                        // Not a close: onAdClose follows when the ad is dismissed.
                    }
                });
            }
        });
    }

    /**
     * 显示广告
     *
     * @param activity 上下文
     * @param position 广告位
     */
    @Override
    public void show(Activity activity, AdPosition position) {
        // A shown ad is spent: until the reload sets the next one, show reports not ready.
        if (null != rewardVideoAd) {
            // 该方法直接展示广告
            rewardVideoAd.showRewardVideoAd(activity);
            rewardVideoAd = null;
        } else {
            dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
        }
    }

}
