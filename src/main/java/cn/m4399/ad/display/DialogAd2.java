/*
 * Base for ads shown in a dialog. onMaterialLoaded inflates the content view once, show wraps it
 * in a new Dialog with the subclass theme and sets up either a close countdown or a close icon,
 * and dismiss closes the dialog, stops the countdown and drops both references. show uses the view
 * inflated by onMaterialLoaded, so that call has to come first.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.controller.BaseAdView;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Checker;
import cn.m4399.support.Logger;

/**
 * 弹窗广告的抽象类
 */
public abstract class DialogAd2 extends BaseAdView {

    private View contentView;
    private CloseCountdown countdown;
    private Dialog dialog;

    DialogAd2(AdArchetype ad, AdMaterial mat) {
        super(ad, mat);
    }

    @Override
    public void onMaterialLoaded(AdMaterial mat) {
        super.onMaterialLoaded(mat);
        // 根据素材创建广告内容的视图，之后在此视图上设置关闭按钮
        contentView = mat.inflate(this, getViewFactory(), getSizeCalculator(), ad);
    }

    /**
     * dialog is null before the first show and after dismiss; both read as not showing.
     */
    protected boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Dialog.dismiss does not call the cancel listener, so closing the dialog here does not
        // re-enter this method.
        if (isShowing()) {
            dialog.dismiss();
        }
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        contentView = null;
        dialog = null;
        Logger.verbose("%s: canvas or interstitial ad is destroyed", getClass().getSimpleName());
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // A dialog still on screen is closed and replaced, not reused: its content view moves to
        // the new dialog, and its countdown is stopped.
        if (isShowing()) {
            dialog.dismiss();
            dialog = null;
            ((ViewGroup) contentView.getParent()).removeView(contentView);
            if (countdown != null) {
                countdown.cancel();
                countdown = null;
            }
        }
        // A Dialog needs a live activity window; a finished activity gets an error and no dialog
        // is created.
        if (!Checker.isActivityAlive(activity)) {
            listener.onAdError(getContext().getString(R.string.m4399ad_error_invalid_context));
            return;
        }

        try {
            dialog = new Dialog(activity, getThemeId());
            // 按内容视图自身的布局参数设置对话框内容
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            dialog.setContentView(contentView, params);
            dialog.show();
            // 监听Back键的响应
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismiss();
                }
            });

            setupCloseButton();
        } catch (Exception e) {
            Logger.error("ERROR: show ad dialog failed: %s", e.getMessage());
            listener.onAdError(getContext().getString(R.string.m4399ad_error_show_dialog_exception));
        }
        super.show(activity, listener);
    }

    private void setupCloseButton() {
        AdCloseMode mode = ad.getAdCloseMode();
        if (mode.isAutoClosable()) {
            // 如果是自关闭，需要把文本框实例化
            TextView countdownView = contentView.findViewById(R.id.m4399ad_id_tv_close_ad);
            countdown = new CloseCountdown(this, countdownView, mode.getDelaySeconds(),
                    getContext().getString(R.string.m4399ad_fmt_close_ad_delayed));
            // The first tick runs immediately so the countdown text appears together with the
            // dialog.
            countdown.tick();
        } else {
            ImageButton view = contentView.findViewById(R.id.m4399ad_id_view_close_ad);
            view.setImageResource(R.drawable.m4399ad_ic_close_ad);
        }
    }

    /**
     * 弹窗使用的主题
     *
     * @return 弹窗对话框的主题资源 id
     */
    protected abstract int getThemeId();
}
