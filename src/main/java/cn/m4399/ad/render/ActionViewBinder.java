/*
 * Builds the call-to-action area for an ad target by inflating a layout into a container the
 * caller supplies and filling in its views. App and mini-game targets share inflateAction, which
 * sets the name and description text. It also starts an icon download, and roundBitmap cuts each
 * downloaded icon to a rounded square before it reaches the image view. URL targets only get their
 * description text.
 */
package cn.m4399.ad.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.support.Packages;
import cn.m4399.support.image.SimpleImageLoader;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Inflate target-action view and bind data to it.
 */
public class ActionViewBinder {

    public void bindApk(AdAction.TargetApk action, ViewGroup attachTo) {
        View view = inflateAction(action.getAppIcon(), action.getAppName(),
                action.getShortDesc(), R.layout.m4399ad_merge_app_action_area,
                attachTo);
        // An installed app gets the play label on the action button; otherwise the button keeps
        // the text from the layout.
        if (action.isAppInstalled()) {
            ((TextView) view.findViewById(R.id.m4399ad_id_btn_ad_action))
                    .setText(R.string.m4399ad_action_play);
        }
    }

    public void bindUrl(AdAction.TargetUrl action, ViewGroup attachTo) {
        // With attachToRoot true, the layout's views are added to attachTo and the call returns
        // attachTo itself, so the lookup below searches the whole container.
        View viewRoot = Packages.getLayoutInflater()
                .inflate(R.layout.m4399ad_merge_url_action_area, attachTo,
                        true);
        TextView tvUrl = viewRoot.findViewById(R.id.m4399ad_id_tv_target_desc);
        tvUrl.setText(action.getUrlDesc());
    }

    public void bindMiniGame(AdAction.TargetMiniGame action, ViewGroup attachTo) {
        inflateAction(action.getGameIcon(), action.getGameName(),
                action.getGameDesc(), R.layout.m4399ad_merge_minigame_action_area,
                attachTo);
    }

    private View inflateAction(final String icon, String name, String desc,
                               int layout, ViewGroup attachTo) {
        View viewRoot = Packages.getLayoutInflater().inflate(layout, attachTo, true);
        final NetworkImageView iconView = viewRoot.findViewById(R.id.m4399ad_id_iv_target_icon);
        // The icon arrives later through the loader; overriding the success callback lets each
        // downloaded bitmap be rounded before the base loader hands it on to the view.
        iconView.setImageUrl(icon, new SimpleImageLoader() {
            @Override
            protected void onGetImageSuccess(String url, Bitmap response) {
                super.onGetImageSuccess(url, roundBitmap(iconView, response));
            }
        });

        TextView tvName = viewRoot.findViewById(R.id.m4399ad_id_tv_target_name);
        tvName.setText(name);

        TextView tvDesc = viewRoot.findViewById(R.id.m4399ad_id_tv_target_desc);
        tvDesc.setText(desc);

        return viewRoot;
    }

    private Bitmap roundBitmap(NetworkImageView iconView, Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;

        // d is the shorter side, so the mask is the largest square that fits: for a 120x80 bitmap
        // d is 80, only the top-left 80x80 part is kept, and the rest of the 120x80 output stays
        // transparent.
        int d = bitmap.getWidth();
        if (bitmap.getWidth() > bitmap.getHeight()) {
            d = bitmap.getHeight();
        }
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, d, d);

        RectF rectF = new RectF(src);
        float roundPx = iconView.getResources()
                .getDimensionPixelOffset(R.dimen.m4399ad_video_down_app_icon);

        paint.setAntiAlias(true);
        // Clearing to transparent first leaves everything outside the rounded rectangle
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was painted, so the paint
        // color serves only as an opaque mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, src, paint);
        return output;
    }
}
