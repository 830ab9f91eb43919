package cn.m4399.ad.controller.size;

import android.content.res.Resources;

import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.ResUtils;

/**
 * The ad has the spec ratio (spec width : spec height) at the dimen width, no wider than the
 * screen and no taller than the dimen height; the material fits inside it keeping its own ratio.
 */
class SpecSizeCalculator extends AdSizeCalculator {

    private final int mWidthDimen;
    private final int mHeightDimen;
    private final int mSpecWidth;
    private final int mSpecHeight;

    SpecSizeCalculator(int widthDimen, int heightDimen, int specWidth, int specHeight) {
        mWidthDimen = widthDimen;
        mHeightDimen = heightDimen;
        mSpecWidth = specWidth;
        mSpecHeight = specHeight;
    }

    @Override
    protected AdRect measure(AdMaterial material) {
        Resources res = ResUtils.getResources();
        int specWidth = res.getInteger(mSpecWidth);
        int specHeight = res.getInteger(mSpecHeight);
        int maxHeight = res.getDimensionPixelSize(mHeightDimen);
        int width = Math.min(res.getDimensionPixelSize(mWidthDimen), res.getDisplayMetrics().widthPixels);
        int height = width * specHeight / specWidth;
        if (height > maxHeight) {
            height = maxHeight;
            width = height * specWidth / specHeight;
        }
        AdRect rect = fit(material, width, height);
        rect.adWidth = width;
        rect.adHeight = height;
        return rect;
    }
}
