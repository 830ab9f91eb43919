package cn.m4399.ad.model.material;

import android.view.View;

import java.io.File;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.controller.BaseAdView;

import org.json.JSONObject;

/**
 * A video downloaded to the cache; its width and height come from the server's answer.
 */
public class VideoMaterial extends AdMaterial {

    private final File mFile;
    private final boolean mClosable;

    public VideoMaterial(JSONObject ad, File file) {
        // A file has no size to read, so zero is the default. A video with no width or height in
        // the answer measures 0 by 0.
        super(ad, 0, 0);
        mFile = file;
        // The video is closable unless the server sends false; a missing flag counts as true.
        mClosable = ad.optJSONObject("material").optBoolean("closable", true);
    }

    /**
     * @return whether the user may close the video before its end.
     */
    public boolean isClosable() {
        return mClosable;
    }

    public File getFile() {
        return mFile;
    }

    @Override
    public View inflate(BaseAdView click, AdViewFactory factory, AdSizeCalculator calculator, AdArchetype ad) {
        return factory.createVideoView(click, this, calculator, ad.getAdCloseMode());
    }
}
