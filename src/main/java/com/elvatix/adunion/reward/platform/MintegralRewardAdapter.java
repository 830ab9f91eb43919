/*
 * Adapts the MTGRewardVideoHandler SDK object to the common reward adapter. load creates the
 * handler once per adapter instance, installs a listener that turns SDK events into dispatcher
 * calls, and starts a load. show plays the handler's current ad. When an ad closes, a reload of
 * the same handler is posted, so a later show has a fresh ad without the caller loading again.
 */
package com.elvatix.adunion.reward.platform;

import android.app.Activity;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.elvatix.adunion.ad.reward.api.RewardVideoAdapter;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;

public class MintegralRewardAdapter extends RewardAdapterBase implements RewardVideoAdapter {

    private MTGRewardVideoHandler handler;

    @Override
    public void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener) {
        dispatcher.setListener(listener);
        dispatcher.setAdPosition(position);
        // Checked by class name so an app without this SDK gets a failure callback instead of a
        // missing-class error.
        if (ClassUtils.isMissing("com.mintegral.msdk.out.MTGRewardVideoHandler")) {
            dispatcher.onVideoAdFailed(
                    AdErrors.format("Reward Video", AdErrors.classNotFound("com.mintegral.msdk.out.MTGRewardVideoHandler"))
            );
            return;
        }
        // The handler is built with the first load's activity and ids; later loads on this adapter
        // reuse it, even if the position differs.
        if (null == handler) {
            handler = new MTGRewardVideoHandler(activity, position.placementId, position.positionId);
        }
        // Set on every load, replacing the previous listener on the same handler.
        handler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String unitId, String placementId) {
            }

            @Override
            public void onVideoLoadSuccess(String unitId, String placementId) {
                dispatcher.onVideoAdLoaded();
            }

            @Override
            public void onVideoLoadFail(String error) {
                dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", error));
            }

            @Override
            public void onAdShow() {
                dispatcher.onVideoAdShow();
            }

            @Override
            public void onAdClose(boolean rewardValid, String rewardName, float rewardAmount) {
                dispatcher.onVideoAdClosed();
                // 该回调是AD在被关闭之后调用，此刻AD无效，需再次load
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != handler) {
                            handler.load();
                            AdReporter.reportRequest(position, "5");
                        }
                    }
                });
            }

            @Override
            public void onShowFail(String error) {
                dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", error));
            }

            @Override
            public void onVideoAdClicked(String unitId, String placementId) {
                dispatcher.onVideoAdClicked();
            }

            @Override
            public void onVideoComplete(String unitId, String placementId) {
                dispatcher.onVideoAdComplete();
            }

            @Override
            public void onEndcardShow(String unitId, String placementId) {

            }
        });
        // 开始load广告
        handler.load();
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        // show may be called without any load having passed the same check, so it repeats the
        // check before using the handler type.
        if (ClassUtils.isMissing("com.mintegral.msdk.out.MTGRewardVideoHandler")) {
            dispatcher.onVideoAdFailed(
                    AdErrors.format("Reward Video", AdErrors.classNotFound("com.mintegral.msdk.out.MTGRewardVideoHandler"))
            );
            return;
        }
        if (ObjectUtils.isNotNull(handler)) {
            // No readiness check is made here; the handler only has to exist.
            handler.show("1");
        } else {
            dispatcher.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
        }
    }

}
