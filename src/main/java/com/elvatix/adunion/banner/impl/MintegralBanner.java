/*
 * Loads a banner through the Mintegral MTGBannerView and listens to it, passing load, failure,
 * click and close to the OnAuBannerAdListener and reporting loads and clicks. loadAd checks the
 * activity and that the SDK class is present. It then makes sure a view exists for the current
 * activity, initialises it and loads it. The view is kept across loads and is released only in
 * destroy.
 */
package com.elvatix.adunion.banner.impl;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.report.AdReporter;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.DensityUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;

/**
 * Mintegral Banner 广告实现类
 */

public class MintegralBanner extends BaseBanner implements BannerAdListener {
    /**
     * Reused while it belongs to the same activity; set to null by destroy.
     */
    private MTGBannerView bannerView;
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
        if (ClassUtils.isMissing("com.mintegral.msdk.out.MTGBannerView")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.classNotFound("com.mintegral.msdk.out.MTGBannerView")));
            }
            return;
        }
        // Built after both checks; a view bound to another activity, or released, is built anew.
        ensureBannerView();
        loadBanner();
    }

    private void ensureBannerView() {
        // Compares the view's context with the current activity by identity, so a different
        // activity, or a view released by destroy, leads to a new view.
        if (bannerView == null || bannerView.getContext() != activity) {
            bannerView = new MTGBannerView(activity);
            //Set BannerView layout
            RelativeLayout.LayoutParams bannerViewLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, 350.0F), DensityUtils.dip2px(activity, 50.0F));
            bannerView.setLayoutParams(bannerViewLayoutParams);
        }
    }

    private void loadBanner() {
        // Init, options and listener are set again on every load, even on a reused view, so the
        // current position's IDs are the ones used.
        bannerView.init(new BannerSize(4, 320, 50), position.placementId, position.positionId);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(10);
        bannerView.setBannerAdListener(this);
        // 调用load方法请求广告
        bannerView.load();
    }

    @Override
    public void onLoadFailed(String errMsg) {
        if (ObjectUtils.isNotNull(listener)) {
            // This callback gives no error code, so the message is formatted without one.
            listener.onBannerFailed(AdErrors.format("Banner", errMsg));
        }
    }

    @Override
    public void onLoadSuccessed() {
        // The view handed on is read when the runnable runs, so a destroy in between passes null.
        ThreadUtils.post(new Runnable() {
            public void run() {
                if (ObjectUtils.isNotNull(MintegralBanner.this.listener)) {
                    MintegralBanner.this.listener.onBannerLoaded(MintegralBanner.this.bannerView);
                    AdReporter.reportLoaded(MintegralBanner.this.position, "1");
                }
            }
        });
    }

    @Override
    public void onClick() {
        if (ObjectUtils.isNotNull(listener)) {
            listener.onBannerClicked();
            AdReporter.reportClick(this.position, "1");
        }

    }

    /**
     * Leave-app, impression and full-screen events are not forwarded; only load, failure, click
     * and close reach the listener.
     */
    @Override
    public void onLeaveApp() {

    }

    @Override
    public void onLogImpression() {

    }

    @Override
    public void showFullScreen() {

    }

    @Override
    public void closeFullScreen() {

    }

    @Override
    public void onCloseBanner() {
        if (ObjectUtils.isNotNull(listener)) {
            listener.onBannerClosed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // 释放 bannerView 资源
        if (bannerView != null) {
            // Releases the platform view; a later load builds a new one.
            bannerView.release();
            bannerView = null;
        }
    }
}
