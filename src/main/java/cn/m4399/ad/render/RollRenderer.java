/*
 * Builds a roll-style image ad whose image and close control are resized by a fixed scale given at
 * construction. The material size from the size calculator is multiplied by the scale for the
 * rounded image, while the container keeps the unscaled ad size. applyCloseStyle sets the close
 * stub's margins and, for manual closing, a clamped button size before the stub is inflated. Video
 * material yields null.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdSizeCalculator.AdRect;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.view.AdRoundedImageView;
import cn.m4399.support.Logger;
import cn.m4399.support.Packages;
import cn.m4399.support.ResUtils;

public class RollRenderer implements AdViewFactory {

    /**
     * The factor applied to the measured material size and to the close control; 1.0 leaves them
     * as measured.
     */
    private final double scale;

    public RollRenderer(double scale) {
        this.scale = scale;
    }

    @Override
    public View createImageView(OnClickListener click, ImageMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        final AdRect adRect = sizeCalculator.measureImage(materials);
        final View container = inflateLayout();

        Logger.error("Roll ad measure: %s, %s", adRect, scale);
        final AdRoundedImageView imageView = container.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // With a truncating cast, scale 0.5 turns a 600x300 material into a 300x150 image, inside
        // a container still sized to the full ad rect.
        lp.width = (int) (adRect.materialWidth * scale);
        lp.height = (int) (adRect.materialHeight * scale);

        imageView.setRoundedBitmap(materials.getImage(), R.dimen.m4399ad_roll_image_corner_radius);
        imageView.setOnClickListener(click);

        // Inflate close button
        ViewStub closeStub = container.findViewById(R.id.m4399ad_id_close_view_stub);
        // This must run before inflate, since the stub hands its layout params to the close view
        // it inflates.
        applyCloseStyle(closeStub, adRect, closeMode);
        closeStub.inflate();

        container.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(click);

        FrameLayout.LayoutParams gravityLp = new FrameLayout.LayoutParams(adRect.adWidth, adRect.adHeight);
        gravityLp.gravity = Gravity.CENTER;
        container.setLayoutParams(gravityLp);

        return container;
    }

    private void applyCloseStyle(ViewStub closeStub, AdRect adRect, AdCloseMode closeMode) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeStub.getLayoutParams();
        // Both margins are one eighteenth of the scaled image height: a 300-pixel material at
        // scale 0.5 gives 150/18 = 8.33, truncated to 8 pixels.
        lp.topMargin = lp.rightMargin =
                (int) (adRect.materialHeight * scale / (9 * 2));

        if (closeMode.isAutoClosable()) {
            closeStub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            closeStub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            // Limit the size of close button
            double minScale = 0.7, maxScale = 1.0;
            // Clamps the scale into [0.7, 1.0]: 0.5 becomes 0.7, 1.3 becomes 1.0, and 0.85 stays
            // as it is.
            double targetScale = scale < minScale ? minScale : scale > maxScale ? maxScale : scale;
            // The button is square: a 40-pixel dimension at scale 0.5 becomes 0.7 × 40 = 28
            // pixels. The auto-close branch leaves the stub's own size untouched.
            lp.width = lp.height = (int) (targetScale * ResUtils.getResources().getDimensionPixelSize(R.dimen.m4399ad_imgBtn_close_size));
        }
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        // No root is given, so the container's params come only from createImageView.
        return (RelativeLayout) Packages.getLayoutInflater().inflate(R.layout.m4399ad_roll_content, null);
    }

    /**
     * Returns null instead of throwing, so callers must check for a missing view.
     */
    @Override
    public View createVideoView(OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        // Not supported.
        return null;
    }
}
