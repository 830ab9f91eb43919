/*
 * Loads a banner through the com.qq.e UnifiedBannerView and acts as its listener, turning its
 * callbacks into OnAuBannerAdListener calls and reporting loads and clicks. loadAd checks the
 * activity and that the SDK class is present, then builds a fresh view and starts loading it. The
 * loaded callback is posted through ThreadUtils before it reaches the listener. destroy releases
 * the view and drops the activity.
 */
package com.elvatix.adunion.banner.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * 广点通 Banner 广告实现类
 */
public class GdtBanner extends BaseBanner implements UnifiedBannerADListener {
    /**
     * At most one view is live; createBannerView destroys the old one before replacing it.
     */
    private UnifiedBannerView bannerView = null;
    /**
     * Strong copy of the activity taken in loadAd, used to build the view and cleared in destroy.
     */
    private Activity activity;
    private OnAuBannerAdListener listener;

    @Override
    protected void loadAd(OnAuBannerAdListener listener) {
        this.activity = getActivity();
        this.listener = listener;
        if (this.activity == null) {
            listener.onBannerFailed(AdErrors.format("Banner", "Activity is null"));
            return;
        }
        // The SDK class is checked by name before any SDK type is used; if it is missing, the
        // request ends through onBannerFailed, which lets the session try the next platform.
        if (ClassUtils.isMissing("com.qq.e.ads.banner2.UnifiedBannerView")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.classNotFound("com.qq.e.ads.banner2.UnifiedBannerView")));
            }
            return;
        }
        createBannerView().loadAD();
    }

    private UnifiedBannerView createBannerView() {
        // A previous view is detached from its layout, if any, and destroyed before a new one is
        // built.
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
        }
        // The app ID comes from the platform data for this position's platform, and the position
        // ID comes from the position itself.
        PlatformData data = AdConfigProvider.getPlatformData(position.platformName);
        bannerView = new UnifiedBannerView(activity, data.appId, position.positionId, this);
        // 关闭自动刷新
        bannerView.setRefresh(0);
        return bannerView;
    }

    @Override
    public void onNoAD(AdError error) {
        // A null error produces no callback, so the session gets neither a failure nor a retry for
        // that request.
        if (error == null) {
            return;
        }
        if (ObjectUtils.isNotNull(listener)) {
            listener.onBannerFailed(AdErrors.formatWithCode("Banner", error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onADReceive() {
        // Posted through ThreadUtils rather than called directly; the view handed on is the
        // bannerView field as it stands when the runnable runs.
        ThreadUtils.post(new Runnable() {
            public void run() {
                if (ObjectUtils.isNotNull(GdtBanner.this.listener)) {
                    GdtBanner.this.listener.onBannerLoaded(GdtBanner.this.bannerView);
                    AdReporter.reportLoaded(GdtBanner.this.position, "1");
                }
            }
        });
    }

    @Override
    public void onADExposure() {
        LogUtils.debug("GDT", "onADExposure");

    }

    @Override
    public void onADClosed() {
        if (ObjectUtils.isNotNull(listener)) {
            listener.onBannerClosed();
        }
    }

    @Override
    public void onADClicked() {
        if (ObjectUtils.isNotNull(listener)) {
            listener.onBannerClicked();
            // Reporting sits inside the listener check, so with no listener nothing is reported
            // either.
            AdReporter.reportClick(this.position, "1");
        }
    }

    @Override
    public void onADLeftApplication() {
        // Not a click: the tap that left the application has already come as onADClicked.
    }

    /**
     * After this, bannerView and activity are null; a later load calls getActivity again and
     * builds a new view.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        activity = null;
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
