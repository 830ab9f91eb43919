/*
 * Builds a canvas-style image ad view the same way the banner path does, but adds a close control
 * chosen at run time. The close mode decides which layout a ViewStub inflates, and the close view
 * is then wired to the same click listener as the image. Video material yields null rather than a
 * view.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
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

public class CanvasRenderer implements AdViewFactory {

    @Override
    public View createImageView(OnClickListener click, ImageMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        final AdRect adRect = sizeCalculator.measureImage(materials);
        final View container = inflateLayout();

        final ImageView imageView = container.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = adRect.materialWidth;
        lp.height = adRect.materialHeight;

        imageView.setImageBitmap(materials.getImage());
        imageView.setOnClickListener(click);

        // Inflate close button
        ViewStub closeStub = container.findViewById(R.id.m4399ad_id_close_view_stub);
        // Auto-closable ads get the delayed auto-close text layout; all others get the manual
        // close button.
        if (closeMode.isAutoClosable()) {
            closeStub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            closeStub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            // A ViewStub hands its own layout params to the view it inflates, so these sizes must
            // be set before inflate for the button to wrap its content.
            closeStub.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            closeStub.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        closeStub.inflate();

        // This lookup follows inflate so that a close view brought in by the stub can be found;
        // before inflate the stub is only a placeholder.
        container.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(click);

        FrameLayout.LayoutParams gravityLp = new FrameLayout.LayoutParams(adRect.adWidth, adRect.adHeight);
        gravityLp.gravity = Gravity.CENTER;
        container.setLayoutParams(gravityLp);

        return container;
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        // No root is given, so the container's params come from createImageView rather than the
        // layout file.
        return (RelativeLayout) Packages.getLayoutInflater().inflate(R.layout.m4399ad_canvas_content, null);
    }

    @Override
    public View createVideoView(OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        // Not supported.
        return null;
    }
}
