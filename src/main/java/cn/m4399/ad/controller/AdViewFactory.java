package cn.m4399.ad.controller;

import android.view.View;
import android.view.View.OnClickListener;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

/**
 * Builds an ad's content view; the click listener gets the taps on the content and close views.
 */
public interface AdViewFactory {

    View createImageView(OnClickListener click, ImageMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode);

    View createVideoView(OnClickListener click, VideoMaterial materials, AdSizeCalculator sizeCalculator, AdCloseMode closeMode);
}
