/*
 * Shows a banner ad inside a host-supplied container, fading it in on show and out on dismiss. The
 * constructor empties and hides the banner view, onMaterialLoaded fills it with the inflated ad
 * view, and show moves it into the container. Both references are kept until release clears and
 * nulls them, so after release isShown is false and a further show reports the bad-container
 * error. An auto-closable close mode schedules dismiss on the banner view itself.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.controller.BaseAdView;
import cn.m4399.ad.render.BannerRenderer;
import cn.m4399.ad.controller.size.BannerSizeCalculator;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.support.Logger;

/**
 * 横式广告
 */
public class BannerAd extends BaseAdView {
    private ViewGroup container;
    private BannerAdView bannerView;

    /**
     * The banner view starts hidden and empty so nothing appears before show attaches it to the
     * container.
     */
    public BannerAd(BannerAdView bannerView, ViewGroup container, AdArchetype ad, AdMaterial mat) {
        super(ad, mat);
        this.bannerView = bannerView;
        this.bannerView.removeAllViews();
        this.bannerView.setVisibility(View.GONE);

        this.container = container;
    }

    /**
     * Only VISIBLE counts as shown; after release the null view also reads as not shown.
     */
    protected boolean isShown() {
        return bannerView != null && bannerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss() {
        // When shown, release waits for the fade-out to end so the view is not torn down
        // mid-animation, while super.dismiss runs at once; when not shown there is nothing to
        // animate and release runs directly.
        if (isShown()) {
            // 隐藏的淡出动画
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399ad_anim_fade_out);
            bannerView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 动画结束后销毁，防止动画还没结束其资源就被销毁
                    release();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            super.dismiss();
        } else {
            release();
        }
    }

    /**
     * Each reference is cleared only when non-null, so calling release again only logs.
     */
    private void release() {
        if (bannerView != null) {
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.removeAllViews();
            bannerView = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        Logger.printObject("banner ad is destroyed");
    }

    @Override
    public void onMaterialLoaded(AdMaterial mat) {
        // The material is inflated into the banner view here; show only attaches the banner view
        // and does not inflate again.
        View banner = mat.inflate(this, getViewFactory(), getSizeCalculator(), ad);
        bannerView.addView(banner);
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        if (isShown()) {
            return;
        }
        // Without a container there is nowhere to attach the banner, so the listener gets an error
        // and show stops before super.show runs.
        if (container == null) {
            listener.onAdError(activity.getString(R.string.m4399ad_error_bad_container));
            Logger.error("Have you provide banner ad container use: 'MobileAds.Banner.Prototype.withContainer(ViewGroup)' ?");
            return;
        }

        super.show(activity, listener);

        // The container is emptied first so the banner becomes its only child.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399ad_anim_fade_in);
        bannerView.startAnimation(animation);

        // The delay is in seconds and postDelayed takes milliseconds, so a 5 second delay posts
        // dismiss after 5000 ms.
        AdCloseMode adCloseMode = ad.getAdCloseMode();
        if (adCloseMode.isAutoClosable()) {
            bannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, adCloseMode.getDelaySeconds() * 1000);
        }
    }

    @Override
    public AdSizeCalculator getSizeCalculator() {
        return new BannerSizeCalculator(R.dimen.m4399ad_banner_ad_width, R.dimen.m4399ad_banner_ad_height,
                R.integer.m4399ad_banner_ad_spec_width, R.integer.m4399ad_banner_ad_spec_height);
    }

    @Override
    protected AdViewFactory getViewFactory() {
        return new BannerRenderer();
    }
}
