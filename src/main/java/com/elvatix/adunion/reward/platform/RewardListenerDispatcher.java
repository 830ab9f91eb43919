/*
 * Sits between a platform adapter and the caller's OnAuRewardVideoAdListener. Each event is
 * logged, reported to the server where reportEnabled allows, and then forwarded through
 * ThreadUtils.post. Loaded and complete are never reported, and close is reported only when the
 * video did not complete. The completed flag is the one piece of state shared between events, and
 * it is reset on every close.
 */
package com.elvatix.adunion.reward.platform;

import com.elvatix.adunion.strategy.ReportingHolder;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ad reward listener dispatcher
 *
 */
public class RewardListenerDispatcher extends ReportingHolder implements OnAuRewardVideoAdListener {
    // 广告监听
    private OnAuRewardVideoAdListener listener;
    /**
     * 视频是否已播放完成，未播放完成即关闭时才上报关闭到服务器
     */
    protected AtomicBoolean completed = new AtomicBoolean(false);

    public RewardListenerDispatcher() {
    }

    public RewardListenerDispatcher(boolean reportEnabled) {
        super(reportEnabled);
    }

    /**
     * May be swapped at any time; posted tasks read the field when they run, so they reach
     * whichever listener is set then.
     */
    public void setListener(OnAuRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoAdLoaded() {
        LogUtils.debug("au-reward-video", "video ad loaded");
        // Forwarding is posted through ThreadUtils rather than called inline, and the null check
        // runs inside the task.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    @Override
    public void onVideoAdShow() {
        LogUtils.debug("au-reward-video", "video ad show");
        if (reportEnabled) {
            AdReporter.reportShow(adPosition, "5");
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onVideoAdShow();
                }
            }
        });
    }

    @Override
    public void onVideoAdFailed(final String message) {
        LogUtils.debug("au-reward-video", message);
        if (reportEnabled) {
            AdReporter.reportFailed(adPosition, "5");
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onVideoAdFailed(message);
                }
            }
        });
    }

    @Override
    public void onVideoAdClicked() {
        LogUtils.debug("au-reward-video", "video ad clicked");
        if (reportEnabled) {
            AdReporter.reportClick(adPosition, "5");
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onVideoAdClicked();
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed() {
        LogUtils.debug("au-reward-video", "video ad closed");
        // completed decides the close report: a complete followed by a close sends nothing, while
        // a close without a complete calls reportClose.
        if(!completed.get()&&reportEnabled){
            AdReporter.reportClose(adPosition,"5");
        }
        // Reset on every close so the next play starts as not completed, whatever happened this
        // time.
        completed.set(false);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onVideoAdClosed();
                }
            }
        });
    }

    @Override
    public void onVideoAdComplete() {
        LogUtils.debug("au-reward-video", "video ad complete");
        // Set before posting, so a close arriving right after still sees it.
        completed.set(true);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onVideoAdComplete();
                }
            }
        });
    }
}
