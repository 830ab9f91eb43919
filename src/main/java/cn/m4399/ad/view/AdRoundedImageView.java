/*
 * Image view that shows a bitmap with rounded corners and logs each performClick before delegating
 * to AdImageView.
 */
package cn.m4399.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import cn.m4399.support.Logger;

/** A AdRoundedImageView for displaying rounded images. */
public class AdRoundedImageView extends AdImageView {
    public AdRoundedImageView(Context context) {
        super(context);
    }

    /** Set rounded bitmap */
    public void setRoundedBitmap(Bitmap bitmap, int dimen) {
        // The corner radius is converted from view units to bitmap pixels: dimension × bitmap
        // width ÷ layout width. For example, a 8px dimension, a 300px-wide bitmap and a 150px
        // layout width give a radius of 16, which appears as 8px on screen. The view needs layout
        // params with an explicit positive width, because MATCH_PARENT and WRAP_CONTENT are
        // negative constants.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCornerRadius(
                getResources().getDimension(dimen) * bitmap.getWidth() / getLayoutParams().width);
        drawable.setAntiAlias(true);
        drawable.setDither(true);

        setImageDrawable(drawable);
    }

    @Override
    public boolean performClick() {
        Logger.info("performClick");
        return super.performClick();
    }

    public AdRoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
