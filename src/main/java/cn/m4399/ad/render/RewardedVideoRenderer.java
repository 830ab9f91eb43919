/*
 * Builds or binds the controls of a rewarded video ad. createVideoView inflates a fresh layout,
 * while bindView reuses a view the caller already holds. Both go through bindControls, which sizes
 * the video surface, fills the action area from the material's ad action, shows or hides the close
 * view and wires the click listener. Image material is rejected with an exception.
 */
package cn.m4399.ad.render;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdSizeCalculator.AdRect;
import cn.m4399.ad.controller.AdViewFactory;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.Packages;

public class RewardedVideoRenderer implements AdViewFactory {

    private void bindControls(View container, OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        // adRect gives both the video surface size and the outer container size.
        AdRect adRect = sizeCalculator.measureVideo(materials);

        // Render ad-content
        SurfaceView videoView = container.findViewById(R.id.m4399ad_id_view_ad_content);
        // The cast requires the surface's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        lp.width = adRect.materialWidth;
        lp.height = adRect.materialHeight;

        // About to action of this ad
        // Actions Area
        LinearLayout actionContainer = container.findViewById(R.id.m4399ad_id_ad_action_container_shared);
        // The ad action fills the container first, so the action button looked up below can be
        // found only after this call.
        materials.getAdAction().inflate(actionContainer);
        actionContainer.setVisibility(View.VISIBLE);
        // One listener handles the action area, its button, the close view and the sound control,
        // so it has to tell them apart by the clicked view.
        actionContainer.setOnClickListener(click);
        actionContainer.findViewById(R.id.m4399ad_id_btn_ad_action).setOnClickListener(click);

        // About to close ad
        if (materials.isClosable()) {
            container.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(click);
        } else {
            // Closability comes from the material here; a non-closable ad has its close view set
            // GONE, so it takes no space and receives no clicks.
            container.findViewById(R.id.m4399ad_id_view_close_ad).setVisibility(View.GONE);
        }

        // About to sound of video
        container.findViewById(R.id.m4399ad_id_fl_sound_control_container).setOnClickListener(click);

        FrameLayout.LayoutParams gravityLp = new FrameLayout.LayoutParams(adRect.adWidth, adRect.adHeight);
        gravityLp.gravity = Gravity.CENTER;
        container.setLayoutParams(gravityLp);
    }

    @Override
    public View createImageView(OnClickListener click, ImageMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        throw new UnsupportedOperationException("Rewarded Video not support image material");
    }

    @Override
    public View createVideoView(OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        View container = inflateLayout();
        bindControls(container, click, materials, sizeCalculator, closeMode);
        return container;
    }

    /**
     * Applies the same binding to an existing view, replacing that view's layout params with
     * centered frame params.
     */
    public void bindView(View attachedView, OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode) {
        bindControls(attachedView, click, materials, sizeCalculator, closeMode);
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) Packages.getLayoutInflater().inflate(R.layout.m4399ad_fragment_rewarded_video, null);
    }
}
