/*
 * Gives the rewarded video a screen-filling size and the RewardedVideoRenderer view builder, while
 * AbsRewardedVideoAd does the playing.
 */
package cn.m4399.ad.display;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.controller.size.CanvasSizeCalculator;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.render.RewardedVideoRenderer;

/**
 * The rewarded video that AbsRewardedVideoAd.Prototype incubates: the video fits the screen.
 */
public class RewardedVideoAd extends AbsRewardedVideoAd {

    public RewardedVideoAd(AdArchetype ad, AdMaterial mat) {
        super(ad, mat);
    }

    @Override
    public AdSizeCalculator getSizeCalculator() {
        // Returns a new calculator on each call; it reads the display metrics only when measuring.
        return new CanvasSizeCalculator();
    }

    @Override
    protected AdViewFactory getViewFactory() {
        return new RewardedVideoRenderer();
    }
}
