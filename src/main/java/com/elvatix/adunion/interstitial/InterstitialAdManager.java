/*
 * Entry point for interstitial ads, addressed by the app's own position id. loadAd looks up the
 * position's configuration, keeps one InterstitialPositionLoader per id and starts it. showAd and
 * releaseAd then act on that same loader. The caller's listener is stored per id, so a show
 * request that finds no loader can still report failure, and an id must go through loadAd before
 * showAd can display anything.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.elvatix.adunion.strategy.AdLogger;
import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialAdManager extends AdLogger {

    /**
     * 加载器缓存，key代表自有id，防止重复加载
     */
    private Map<String, InterstitialPositionLoader> loaderCache = new ConcurrentHashMap<>();

    /**
     * 组装自有广告位、广告平台、监听一一对应关系，库内广告平台回调监听回调时，根据自有广告位Id代理给外部
     */
    private WeakHashMap<String, OnAuInterstitialAdListener> listenerCache = new WeakHashMap<>();


    private static class SingletonHolder {
        private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    }

    public void loadAd(Activity activity, String positionId, OnAuInterstitialAdListener listener) {
        // The listener is stored before the configuration check, so the id's listener is known
        // even when meta is missing. The listener must be non-null, because it is called directly
        // below.
        listenerCache.put(positionId, listener);
        AdPositionMeta meta = AdConfigProvider.getPositionMeta("3", positionId);

        if (null == meta) {
            listener.onInterstitialLoadFailed("Can not load ad,please check the posId is correct");
            return;
        }

        // A loader is reused across loads of the same id, so state kept in it, such as the last
        // created platform, carries over from earlier requests.
        InterstitialPositionLoader loader = loaderCache.get(positionId);

        if (null == loader) {
            loader = new InterstitialPositionLoader(meta);
            loaderCache.put(positionId, loader);
        }
        if (loader != null) {
            loader.load(activity, listenerCache.get(positionId));
        }
    }

    /**
     * Without a loader for the id, the failure goes to the listener stored by loadAd. If there is
     * none, nothing is reported.
     */
    public void showAd(String positionId) {
        InterstitialPositionLoader loader = loaderCache.get(positionId);
        if (loader != null) {
            loader.showAd();
        } else {
            OnAuInterstitialAdListener listener = listenerCache.get(positionId);
            if (listener != null) {
                listener.onInterstitialLoadFailed("AD not ready now!");
            }
        }
    }

    /**
     * 释放广告，根据Id释放
     */
    public void releaseAd(String positionId) {
        if (null == positionId) {
            return;
        }

        // The platform is destroyed before the loader is dropped. A later loadAd for the id builds
        // a fresh loader.
        if (loaderCache != null && null != loaderCache.get(positionId)) {
            loaderCache.get(positionId).destroyAd();
            loaderCache.remove(positionId);
        }

        if (listenerCache != null) {
            listenerCache.remove(positionId);
        }
    }

    public static InterstitialAdManager getInstance() {
        return InterstitialAdManager.SingletonHolder.INSTANCE;
    }
}
