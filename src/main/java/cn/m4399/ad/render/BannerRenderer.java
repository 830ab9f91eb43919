/*
 * Turns an image material into a banner view. The size calculator gives both the material size and
 * the overall ad size. The image inside the inflated layout is sized and filled, and the container
 * gets centered frame params. Video material is rejected with an exception.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdSizeCalculator.AdRect;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.Packages;

/**
 * Render the banner widgets, and the related rendering stuffs to a view.
 */

public class BannerRenderer implements AdViewFactory {

    @Override
    public View createImageView(OnClickListener click, ImageMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        final AdRect adRect = sizeCalculator.measureImage(materials);
        final RelativeLayout container = inflateLayout();

        final ImageView imageView = container.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = adRect.materialWidth;
        lp.height = adRect.materialHeight;

        imageView.setImageBitmap(materials.getImage());
        // The same listener serves the image and the close view below, so it has to tell them
        // apart by the clicked view.
        imageView.setOnClickListener(click);

        // Close ad
        container.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(click);

        // The image takes the material size while the container takes the ad size; the gravity
        // centers the container only when its parent is a FrameLayout.
        FrameLayout.LayoutParams gravityLp = new FrameLayout.LayoutParams(adRect.adWidth, adRect.adHeight);
        gravityLp.gravity = Gravity.CENTER;
        container.setLayoutParams(gravityLp);

        return container;
    }

    @Override
    public View createVideoView(OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        throw new UnsupportedOperationException(BannerRenderer.class.getSimpleName() + " NOT support this material type");
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        // Inflating with no root drops the layout root's own layout_ attributes, which is why
        // createImageView sets the container's params itself.
        return (RelativeLayout) Packages.getLayoutInflater().inflate(R.layout.m4399ad_banner_content, null);
    }
}
