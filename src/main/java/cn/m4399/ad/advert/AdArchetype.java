/*
 * Describes what an ad is loaded for: the unit id sent to the ad server and the close mode, both
 * set through chained calls. AdLoader then passes the downloaded material to incubate(), and each
 * subclass turns it into a showable Advert.
 */
package cn.m4399.ad.advert;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.material.AdMaterial;

/**
 * What kind of ad to load for which unit; AdLoader hands the loaded material to incubate().
 */
public abstract class AdArchetype {

    /**
     * Manual, with no delay, unless withCloseMode replaces it.
     */
    protected AdCloseMode mAdCloseMode = AdCloseMode.Manual;
    private String mUnitId;

    public AdArchetype withCloseMode(AdCloseMode mode) {
        mAdCloseMode = mode;
        return this;
    }

    public AdArchetype withRequest(AdRequest req) {
        return this;
    }

    public AdArchetype withUnitId(String unitId) {
        mUnitId = unitId;
        return this;
    }

    public AdCloseMode getAdCloseMode() {
        return mAdCloseMode;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public abstract Advert incubate(AdMaterial material);
}
