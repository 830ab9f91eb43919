/*
 * Canvas ad shown as a dialog: DialogAd2 does the showing, and this subclass supplies a
 * CanvasRenderer, a CanvasSizeCalculator and a theme picked from the AdManager status-bar setting.
 * Its Prototype builds the ad with its content already inflated.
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
import cn.m4399.ad.render.CanvasRenderer;
import cn.m4399.ad.controller.size.CanvasSizeCalculator;
import cn.m4399.ad.model.material.AdMaterial;

/**
 * Canvas（画布）广告，以弹窗形式展示
 */
public class CanvasAd extends DialogAd2 {

    public CanvasAd(AdArchetype ad, AdMaterial mat) {
        super(ad, mat);
    }

    @Override
    public AdSizeCalculator getSizeCalculator() {
        return new CanvasSizeCalculator();
    }

    @Override
    protected AdViewFactory getViewFactory() {
        return new CanvasRenderer();
    }

    @Override
    protected int getThemeId() {
        // The status-bar flag is read on each call, so the theme follows the setting at the time
        // the dialog is created.
        if (AdManager.getInstance().isShowStatusBar()) {
            return R.style.m4399ad_Dialog_WithTitleBar;
        } else {
            return R.style.m4399ad_Dialog_NoTitleBar;
        }
    }

    /**
     * Incubates a CanvasAd, shown as a dialog.
     */
    public static final class Prototype extends AdArchetype {

        public Prototype() {
            // Canvas ads default to a manual close; withCloseMode can replace it.
            mAdCloseMode = AdCloseMode.Manual;
        }

        @Override
        public Advert incubate(AdMaterial material) {
            CanvasAd ad = new CanvasAd(this, material);
            // Inflating here, before returning, gives DialogAd2.show a content view to put in its
            // dialog.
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
