/*
 * Banner ad as a FrameLayout that implements Advert. show and dismiss are handed to a BannerAd
 * presenter. The nested Prototype is a fluent builder: it collects the container, close mode,
 * request and unit id, and incubate creates the view, attaches the presenter and passes the
 * material to it at once.
 */
package cn.m4399.ad.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.controller.BaseAdView;
import cn.m4399.ad.display.BannerAd;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Sdk;

/** Represents a banner advert view. */
public class BannerAdView extends FrameLayout implements Advert {

    /**
     * Set only by Prototype.incubate. A view built directly through the constructor has none, so
     * show and dismiss need an incubated view.
     */
    private BaseAdView presenter;

    public BannerAdView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        presenter.dismiss();
    }

    @Override
    public void show(Activity context, AdListener listener) {
        presenter.show(context, listener);
    }

    public static final class Prototype extends AdArchetype {
        private ViewGroup mContainer;

        public Prototype() {
            // Close mode defaults to Manual unless withCloseMode changes it.
            mAdCloseMode = AdCloseMode.Manual;
        }

        /**
         * Incubates a banner advert.
         *
         * @param material The advert material.
         * @return The advert which incubates from an advert material.
         */
        @Override
        public Advert incubate(AdMaterial material) {
            BannerAdView view = new BannerAdView(Sdk.getContext());
            view.presenter = new BannerAd(view, mContainer, this, material);
            // Material is delivered right away, so the banner is loaded before incubate returns.
            view.presenter.onMaterialLoaded(material);
            return view;
        }

        /**
         * Must be called before incubate, which reads mContainer when it builds the presenter.
         */
        public Prototype withContainer(ViewGroup container) {
            mContainer = container;
            return this;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest req) {
            super.withRequest(req);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
