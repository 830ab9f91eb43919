package cn.m4399.ad.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Sdk;

/**
 * The common part of every ad kind: the listener, impression, click and dismiss.
 */
public abstract class BaseAdView implements Advert, View.OnClickListener {

    protected final AdArchetype ad;
    protected final AdMaterial material;

    private Activity mActivity;
    private AdListener mListener;

    protected BaseAdView(AdArchetype ad, AdMaterial material) {
        this.ad = ad;
        this.material = material;
    }

    public void onMaterialLoaded(AdMaterial mat) {
    }

    /**
     * Keeps the activity and listener, and reports the impression.
     */
    @Override
    public void show(Activity activity, AdListener listener) {
        mActivity = activity;
        mListener = listener;
        material.getTracker().onAdEvent(1, null);
        listener.onAdImpressed();
    }

    @Override
    public void dismiss() {
        if (mListener != null) {
            mListener.onAdDismissed();
        }
    }

    /**
     * The close view dismisses the ad; any other view is a click on the ad, which runs its action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.m4399ad_id_view_close_ad) {
            dismiss();
            return;
        }
        material.getTracker().onAdEvent(2, null);
        if (mListener != null) {
            mListener.onAdClicked();
        }
        if (material.getAdAction() != null) {
            material.getAdAction().onAction(mActivity, material.getTracker());
        }
    }

    protected void notifyHidden(boolean dismiss) {
        if (mListener != null) {
            mListener.onAdHided(dismiss);
        }
    }

    protected Context getContext() {
        return Sdk.getContext();
    }

    public abstract AdSizeCalculator getSizeCalculator();

    protected abstract AdViewFactory getViewFactory();
}
