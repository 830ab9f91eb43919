/*
 * Shows an ad inside a roll view embedded in the page, with a fade-in, and closes it by a
 * countdown or a close button. configure sets the render scale and the container, show inflates
 * fresh content with the current scale into the roll view, and hideRollAd takes the view out of
 * the container and reports whether the close button or an ad click caused it. dismiss always ends
 * in release, which cancels the countdown and nulls the view and container.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.controller.BaseAdView;
import cn.m4399.ad.render.RollRenderer;
import cn.m4399.ad.controller.size.RollSizeCalculator;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.view.RollAdView;
import cn.m4399.support.Logger;

/**
 * 直接插入界面中展示的广告
 */
public class RollAd extends BaseAdView {
    private ViewGroup container;
    private RollAdView rollView;
    private CloseCountdown countdown;

    private double scale = 1;

    public RollAd(RollAdView rollView, AdArchetype ad, AdMaterial mat) {
        super(ad, mat);

        this.rollView = rollView;
        this.rollView.removeAllViews();
        this.rollView.setVisibility(View.GONE);
    }

    public void configure(double scaleRate, ViewGroup container) {
        // Only a rate in (0, 2] is taken: 0.5 or 2 replaces the scale, while 0 or 2.5 leaves the
        // previous value, which starts at 1.
        if (scaleRate > 0 && scaleRate <= 2) {
            scale = scaleRate;
        }

        this.container = container;
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        super.show(activity, listener);
        // 由素材创建广告内容视图
        View contentView = material.inflate(this, getViewFactory(), getSizeCalculator(), ad);

        rollView.removeAllViews();
        rollView.addView(contentView);
        rollView.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399ad_anim_fade_in);
        rollView.startAnimation(animation);

        setupCloseButton();
    }

    protected boolean isShowing() {
        return rollView != null && rollView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs only while the view is visible; after a close or click has hidden it,
        // dismiss just releases.
        if (isShowing()) {
            super.dismiss();
        }
        release();
    }

    public void notifyClicked() {
        hideRollAd(false);
    }

    /**
     * The flag is true from the close button and false from an ad click; the countdown keeps
     * running here, so an auto-close countdown still ends by calling dismiss.
     */
    private void hideRollAd(boolean dismiss) {
        if (isShowing()) {
            rollView.setVisibility(View.INVISIBLE);
            container.removeView(rollView);
            notifyHidden(dismiss);
        }
    }

    private void release() {
        if (rollView != null) {
            rollView.setVisibility(View.INVISIBLE);
            rollView.removeAllViews();
            rollView = null;
        }
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        container = null;
        Logger.printObject("Roll ad is destroyed");
    }

    private void setupCloseButton() {
        AdCloseMode mode = ad.getAdCloseMode();
        if (mode.isAutoClosable()) {
            // 如果是自关闭，需要把文本框实例化
            TextView closeText = rollView.findViewById(R.id.m4399ad_id_tv_close_ad);
            // A countdown left from an earlier show is stopped before the new one starts.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = new CloseCountdown(this, closeText, mode.getDelaySeconds(),
                    getContext().getString(R.string.m4399ad_fmt_close_ad_delayed));
            countdown.tick();
        } else {
            ImageButton closeAd = rollView.findViewById(R.id.m4399ad_id_view_close_ad);
            closeAd.setImageResource(R.drawable.m4399ad_ic_close_ad);
        }
    }

    @Override
    public AdSizeCalculator getSizeCalculator() {
        // The roll size calculator shares the interstitial dimension and spec resources.
        return new RollSizeCalculator(R.dimen.m4399ad_interstitial_ad_width, R.dimen.m4399ad_interstitial_ad_height,
                R.integer.m4399ad_interstitial_ad_spec_width, R.integer.m4399ad_interstitial_ad_spec_height);
    }

    @Override
    protected AdViewFactory getViewFactory() {
        // The renderer gets the scale accepted by configure.
        return new RollRenderer(scale);
    }

    @Override
    public void onClick(View view) {
        Logger.info("--------------: %s, %s, %s, %s", R.id.m4399ad_id_view_close_ad, R.id.m4399ad_id_view_ad_content, view.getId(), view.getClass().getName());
        int id = view.getId();
        // Clicks on other views are ignored; only the close button and the ad content are handled.
        if (id == R.id.m4399ad_id_view_close_ad) {
            hideRollAd(true);
        } else if (id == R.id.m4399ad_id_view_ad_content) {
            super.onClick(view);
        }
    }
}
