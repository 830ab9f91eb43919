/*
 * Keeps one BannerSession and one caller listener per tag, the ad position ID. loadBanner must
 * come first: it records the listener and creates the session. showBanner starts a load only when
 * that session exists, and passes it the stored listener. destroyBanner destroys the session and
 * forgets both entries.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;

import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.adunion.strategy.AdLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner 广告管理类
 */
public class BannerManager extends AdLogger {

    /**
     * Sessions per tag, reused across loadBanner calls, so a repeated load keeps the existing
     * session and its state.
     */
    private Map<String, BannerSession> banners = new ConcurrentHashMap<>();
    /**
     * Listeners per tag; a later loadBanner for the same tag replaces the earlier listener, and
     * showBanner hands the current one to the session.
     */
    private Map<String, OnAuBannerAdListener> listeners = new HashMap<>();

    private BannerManager() {
    }

    /**
     * 登记 Banner 广告位及回调，并创建对应的广告会话
     *
     * @param tag 广告位 ID
     * @param listener  Banner 广告回调
     */
    public void loadBanner(String tag, OnAuBannerAdListener listener) {
        // The listener is stored before the config check, so it stays registered even when the tag
        // has no config.
        listeners.put(tag, listener);
        AdPositionMeta adPositionMeta = AdConfigProvider.getPositionMeta("1", tag);
        if (adPositionMeta == null) {
            listener.onBannerFailed("Can not load ad,please check the posId is correct");
            return;
        }
        BannerSession session = banners.get(tag);
        if (session == null) {
            session = new BannerSession(adPositionMeta);
            banners.put(tag, session);
        }
    }

    /**
     * 显示 Banner 广告
     *
     * @param activity Activity
     * @param tag      广告位 ID
     */
    public void showBanner(Activity activity, String tag) {
        AdPositionMeta adPositionMeta = AdConfigProvider.getPositionMeta("1", tag);
        OnAuBannerAdListener listener = listeners.get(tag);
        if (adPositionMeta == null) {
            // 广告位配置不存在
            if (listener != null) {
                listener.onBannerFailed("Can not load ad,please check the posId is correct");
            }
            return;
        }
        // No session means loadBanner never got past the config check for this tag, or the tag was
        // destroyed; then nothing happens, not even a failure callback.
        BannerSession session = banners.get(tag);
        if (session != null) {
            session.load(activity, listener);
        }
    }

    public void destroyBanner(final String tag) {
        if (tag == null) {
            return;
        }
        if (banners != null && banners.containsKey(tag)) {
            // The session's platform banner is destroyed before the entry is dropped, so the view
            // or express ad it holds is released.
            banners.get(tag).destroy();
            banners.remove(tag);
        }

        if (listeners != null && listeners.containsKey(tag)) {
            listeners.remove(tag);
        }
    }

    private static class SingletonHolder {
        private static final BannerManager instance = new BannerManager();
    }

    public static BannerManager getInstance() {
        return SingletonHolder.instance;
    }

}
