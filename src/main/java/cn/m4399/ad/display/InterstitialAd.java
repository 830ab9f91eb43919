/*
 * Interstitial ad shown as a dialog through DialogAd2, with an InterstitialRenderer, a size
 * calculator built from the interstitial dimension and spec resources, and the same
 * status-bar-based theme choice as the canvas ad. Its Prototype creates the ad and inflates its
 * content in one step.
 */
package cn.m4399.ad.display;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.controller.AdManager;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.render.InterstitialRenderer;
import cn.m4399.ad.controller.size.InterstitialSizeCalculator;
import cn.m4399.ad.model.material.AdMaterial;

public class InterstitialAd extends DialogAd2 {

    public InterstitialAd(AdArchetype ad, AdMaterial mat) {
        super(ad, mat);
    }

    @Override
    public AdSizeCalculator getSizeCalculator() {
        // The calculator gets resource ids, not values: width and height dimensions plus an
        // integer spec width and height.
        return new InterstitialSizeCalculator(R.dimen.m4399ad_interstitial_ad_width, R.dimen.m4399ad_interstitial_ad_height,
                R.integer.m4399ad_interstitial_ad_spec_width, R.integer.m4399ad_interstitial_ad_spec_height);
    }

    @Override
    protected AdViewFactory getViewFactory() {
        return new InterstitialRenderer();
    }

    @Override
    protected int getThemeId() {
        if (AdManager.getInstance().isShowStatusBar()) {
            return R.style.m4399ad_Dialog_WithTitleBar;
        } else {
            return R.style.m4399ad_Dialog_NoTitleBar;
        }
    }

    /**
     * Incubates a InterstitialAd, shown as a dialog.
     */
    public static final class Prototype extends AdArchetype {

        public Prototype() {
            // Manual close is the default until withCloseMode sets another mode.
            mAdCloseMode = AdCloseMode.Manual;
        }

        @Override
        public Advert incubate(AdMaterial material) {
            InterstitialAd ad = new InterstitialAd(this, material);
            // onMaterialLoaded has to run before show, since DialogAd2 places the inflated content
            // view in its dialog.
            ad.onMaterialLoaded(material);
            return ad;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest req) {
            super.withRequest(req);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
