package cn.m4399.ad.controller.size;

import android.util.DisplayMetrics;

import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.ResUtils;

/**
 * The ad fills the screen; the material fits inside it keeping its ratio.
 */
public class CanvasSizeCalculator extends AdSizeCalculator {

    @Override
    protected AdRect measure(AdMaterial material) {
        DisplayMetrics dm = ResUtils.getResources().getDisplayMetrics();
        AdRect rect = fit(material, dm.widthPixels, dm.heightPixels);
        rect.adWidth = dm.widthPixels;
        rect.adHeight = dm.heightPixels;
        return rect;
    }
}
