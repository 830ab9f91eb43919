/*
 * Drives one ad position's reward-video load across its configured platforms. It builds an adapter
 * per platform through RewardVideoAdFactory and relays that adapter's callbacks to the caller
 * through a RewardListenerDispatcher. start must run before show, because it sets the activity and
 * dispatcher that requestAd and show use. On failure, the inherited round counter decides between
 * trying the next platform and reporting failure. On success or close, it sets or clears the busy
 * state that isReady reads.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.elvatix.adunion.ad.reward.api.RewardVideoAdapter;
import com.elvatix.adunion.reward.platform.RewardListenerDispatcher;
import com.elvatix.adunion.strategy.PositionStrategy;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.AdLog;

import java.lang.ref.WeakReference;

public class RewardVideoAdLoader extends PositionStrategy {
    private static final String TAG = "c";
    private RewardListenerDispatcher dispatcher;
    protected RewardVideoAdapter adapter;
    /**
     * Held weakly so a pending load does not keep the activity alive; requestAd fails with a
     * message if the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private AdPosition position;

    public RewardVideoAdLoader(AdPositionMeta meta) {
        super(meta);
    }

    /**
     * A fresh dispatcher is made on every start, so loader-level callbacks from this point reach
     * only the newest listener.
     */
    public void start(Activity activity, OnAuRewardVideoAdListener listener) {
        this.activityRef = new WeakReference<>(activity);
        dispatcher = new RewardListenerDispatcher();
        dispatcher.setListener(listener);
        if (null == meta) {
            dispatcher.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (hasPositions()) {
            loadPosition(index);
        } else {
            dispatcher.onVideoAdFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void requestAd(AdPosition position) {
        dispatcher.setAdPosition(position);
        this.position = position;
        // position and adapter are kept so that show displays the ad from the most recent platform
        // tried.
        adapter = RewardVideoAdFactory.getInstance().createAdapter(position);
        // A platform without an adapter fails like one without an ad: the next one is tried.
        if (null == adapter) {
            if (roundFailed()) {
                dispatcher.onVideoAdFailed(AdErrors.platformNotSupported(position.platformName));
            }
            return;
        }
        AdReporter.reportRequest(position, "5");
        if (activityRef == null || activityRef.get() == null) {
            dispatcher.onVideoAdFailed("The parameter cannot be null");
            return;
        }
        Activity activity = activityRef.get();
        adapter.load(activity, position, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                // Marks the loader busy, which is what RewardVideoManager.isReady reports, and
                // resets round so a later series of failures starts from zero.
                setBusy();
                dispatcher.onVideoAdLoaded();
                round = 0;
                AdLog.logLoaded(TAG, position);
            }

            @Override
            public void onVideoAdShow() {
                dispatcher.onVideoAdShow();
            }

            @Override
            public void onVideoAdFailed(String msg) {
                setIdle();
                round++;
                AdLog.logFailed(TAG, round, index, position, msg);
                // round counts failures since the last success. With size 3, the third failure
                // makes round 3, so the caller gets the last platform's message and round restarts
                // at 0; the first two failures call advance instead.
                if (round >= size) {
                    dispatcher.onVideoAdFailed(msg);
                    round = 0;
                } else {
                    advance();
                }
            }

            @Override
            public void onVideoAdClicked() {
                dispatcher.onVideoAdClicked();
            }

            @Override
            public void onVideoAdClosed() {
                // Clearing busy after a close makes isReady false until another load succeeds.
                setIdle();
                dispatcher.onVideoAdClosed();
            }

            @Override
            public void onVideoAdComplete() {
                dispatcher.onVideoAdComplete();
            }
        });
    }

    /**
     * 显示激励视频广告，该方法不需要外界调用，由管理者调用
     *
     * @param activity 上下文
     */
    public void show(Activity activity) {
        // adapter is null before the first requestAd, or when the last platform tried had no
        // adapter that could be built.
        if (adapter != null) {
            adapter.show(activity, position);
        } else {
            dispatcher.onVideoAdFailed("AD not ready now!");
        }
    }

}
