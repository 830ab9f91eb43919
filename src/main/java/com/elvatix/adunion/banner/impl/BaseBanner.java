/*
 * Common base for platform banners: load stores the activity weakly and the position, then hands
 * off to the subclass's loadAd, which reads them through getActivity and the position field.
 * destroy does nothing here; the platform subclasses override it and call super first.
 */
package com.elvatix.adunion.banner.impl;

import android.app.Activity;

import com.elvatix.adunion.ads.banner.api.BannerAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

import java.lang.ref.WeakReference;

/**
 * Banner 接口实现类抽象基类
 */
public abstract class BaseBanner implements BannerAd {
    protected WeakReference<Activity> activityRef;
    protected AdPosition position;

    @Override
    public void load(Activity activity, AdPosition position, OnAuBannerAdListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.position = position;
        loadAd(listener);
    }

    /**
     * 获取 Activity，已回收或正在结束时返回 null
     */
    public Activity getActivity() {
        if (activityRef == null) {
            return null;
        }

        Activity activity = activityRef.get();
        // A finishing activity counts as absent, so subclasses fail the request at once instead of
        // building views against it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    @Override
    public void destroy() {

    }

    /**
     * 加载 Banner 广告抽象方法
     */
    protected abstract void loadAd(OnAuBannerAdListener listener);
}
