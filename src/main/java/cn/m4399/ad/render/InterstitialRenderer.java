/*
 * Builds an interstitial image ad view. The material is measured, the image is sized and shown
 * with rounded corners, and the close mode picks the layout a ViewStub inflates for the close
 * control. The image and the close view share one click listener, and the container is centered in
 * its parent at the full ad size. Video material yields null.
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
import cn.m4399.support.Packages;

public class InterstitialRenderer implements AdViewFactory {

    @Override
    public View createImageView(OnClickListener click, ImageMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        final AdRect adRect = sizeCalculator.measureImage(materials);
        final View container = inflateLayout();

        final AdRoundedImageView imageView = container.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = adRect.materialWidth;
        lp.height = adRect.materialHeight;

        // Passes the corner radius as a dimension resource id, not as a pixel value.
        imageView.setRoundedBitmap(materials.getImage(), R.dimen.m4399ad_interstitial_image_corner_radius);
        imageView.setOnClickListener(click);

        // Inflate close button
        ViewStub closeStub = container.findViewById(R.id.m4399ad_id_close_view_stub);
        if (closeMode.isAutoClosable()) {
            closeStub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            closeStub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            closeStub.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            closeStub.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        // The stub params set above take effect only at inflate, and the close view looked up
        // below can be found once inflate has run.
        closeStub.inflate();

        container.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(click);

        // The gravity centers the ad-sized container only when its parent is a FrameLayout.
        FrameLayout.LayoutParams gravityLp = new FrameLayout.LayoutParams(adRect.adWidth, adRect.adHeight);
        gravityLp.gravity = Gravity.CENTER;
        container.setLayoutParams(gravityLp);

        return container;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        // Inflating with no root drops the layout root's layout_ attributes, so the params set in
        // createImageView are the ones that apply.
        return (RelativeLayout) Packages.getLayoutInflater().inflate(R.layout.m4399ad_interstitial_content, null);
    }

    @Override
    public View createVideoView(OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        // Not supported.
        return null;
    }
}
