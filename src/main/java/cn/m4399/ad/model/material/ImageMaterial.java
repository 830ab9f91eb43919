/*
 * Ad material backed by a downloaded Bitmap. Its width and height come from the server's material
 * object and fall back to the bitmap's pixel size. To build its view, inflate passes this material
 * to the factory's image-view builder.
 */
package cn.m4399.ad.model.material;

import android.graphics.Bitmap;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.controller.BaseAdView;

import org.json.JSONObject;

public class ImageMaterial extends AdMaterial {

    private final Bitmap mImage;

    public ImageMaterial(JSONObject ad, Bitmap image) {
        // The image must be non-null, because its size is read for the super call before the field
        // is set.
        super(ad, image.getWidth(), image.getHeight());
        mImage = image;
    }

    public Bitmap getImage() {
        return mImage;
    }

    @Override
    public View inflate(BaseAdView click, AdViewFactory factory, AdSizeCalculator calculator, AdArchetype ad) {
        return factory.createImageView(click, this, calculator, ad.getAdCloseMode());
    }
}
