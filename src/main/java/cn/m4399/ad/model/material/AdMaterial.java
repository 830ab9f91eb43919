package cn.m4399.ad.model.material;

import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.controller.BaseAdView;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.model.track.AdEventTracker;

import org.json.JSONObject;

/**
 * What the ad server sent for one ad, with its downloaded image or video.
 */
public abstract class AdMaterial {

    private final AdAction mAction;
    private final AdEventTracker mTracker;
    private final int mWidth;
    private final int mHeight;

    /**
     * @param ad the "ad" object of the server's answer; the material's width and height default
     *           to the given ones.
     */
    AdMaterial(JSONObject ad, int width, int height) {
        // The ad object must carry a "material" object; optJSONObject gives null without one, and
        // the reads below would then throw.
        JSONObject material = ad.optJSONObject("material");
        mAction = AdAction.fromJson(ad);
        mTracker = new AdEventTracker(ad.optJSONObject("track"));
        // A width or height sent by the server overrides the passed default. For example, a
        // 640x360 bitmap with material width 320 gives 320x360.
        mWidth = material.optInt("width", width);
        mHeight = material.optInt("height", height);
    }

    /**
     * Builds the ad's content view with the factory of the ad kind.
     */
    public abstract View inflate(BaseAdView click, AdViewFactory factory, AdSizeCalculator calculator, AdArchetype ad);

    /**
     * The click action and the trackers are read from the ad object itself, not from its material.
     */
    public AdAction getAdAction() {
        return mAction;
    }

    public AdEventTracker getTracker() {
        return mTracker;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
