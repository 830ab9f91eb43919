/*
 * Keeps one RewardVideoAdLoader and one caller listener per position id in a single shared
 * instance. It is the entry point for loading, showing, readiness checks and removal. load looks
 * up the position's config, reuses or creates the loader and starts it. show and isReady only read
 * the loader stored by an earlier load.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.elvatix.adunion.strategy.AdLogger;
import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用激励视频的管理类
 */
public class RewardVideoManager extends AdLogger {
    private Map<String, RewardVideoAdLoader> loaders = new ConcurrentHashMap<>();
    private Map<String, OnAuRewardVideoAdListener> listeners = new HashMap<>();

    private RewardVideoManager() {
    }

    /**
     * 加载激励视频广告
     *
     * @param activity 上下文
     * @param posId    广告位ID
     * @param listener 激励视频广告回调
     */
    public void load(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        // Stored before the config check, so a later show on an unknown id can still report
        // failure to this listener.
        listeners.put(posId, listener);
        AdPositionMeta meta = AdConfigProvider.getPositionMeta("5", posId);
        if (null == meta) {
            // Called directly, not through a dispatcher, so this failure is delivered on the
            // calling thread and sends no failure report.
            listener.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }
        // A loader is reused across loads of the same id; start replaces its activity, dispatcher
        // and listener each time.
        RewardVideoAdLoader loader = loaders.get(posId);
        if (null == loader) {
            loader = new RewardVideoAdLoader(meta);
            loaders.put(posId, loader);
        }
        if (null != loader) {
            loader.start(activity, listeners.get(posId));
        }
    }

    /**
     * 展示激励视频广告
     *
     * @param activity 上下文
     * @param posId    广告位ID
     */
    public void show(Activity activity, String posId) {
        RewardVideoAdLoader loader = loaders.get(posId);
        if (null != loader) {
            loader.show(activity);
        } else {
            // With no loader yet, the listener comes from a load whose config lookup failed.
            OnAuRewardVideoAdListener listener = listeners.get(posId);
            if (null != listener) {
                listener.onVideoAdFailed("AD not ready now!");
            }
        }
    }

    public boolean isReady(String posId) {
        RewardVideoAdLoader loader = loaders.get(posId);
        if (null != loader) {
            // Busy is set by a successful load and cleared by a failure or a close, so this is
            // true only between a loaded ad and its close.
            return loader.isBusy();
        }
        return false;
    }

    /**
     * 移除指定的激励视频广告
     *
     * @param posId 广告位ID
     */
    public void remove(String posId) {
        if (null == posId) {
            return;
        }
        // Only posId's loader and listener go; other positions keep theirs.
        if(null!=loaders){
            loaders.remove(posId);
        }
        if (null != listeners) {
            listeners.remove(posId);
            loaders.remove(posId);
        }
        if(null!=listeners){
            listeners.remove(posId);
        }
    }

    public static RewardVideoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RewardVideoManager INSTANCE = new RewardVideoManager();
    }

}
