/*
 * Roll ad as a FrameLayout that implements Advert, driven by a RollAd presenter created in
 * Prototype.incubate. Only the four-argument show displays it: it attaches the view to the given
 * parent once, and if the view is not yet visible it configures the presenter with the factor and
 * parent and then shows it. Repeated calls neither re-add nor re-show the view. hide is routed to
 * the presenter's click notification.
 */
package cn.m4399.ad.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.display.RollAd;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;

/** Represents a roll advert view. */
public class RollAdView extends FrameLayout implements Advert {

    private RollAd presenter;

    public RollAdView(@NonNull Context context) {
        super(context);
        // Starting INVISIBLE lets the first show call pass the visibility check.
        setVisibility(INVISIBLE);
    }

    @Override
    public void dismiss() {
        presenter.dismiss();
    }

    public void hide() {
        presenter.notifyClicked();
    }

    public void show(Activity context, AdListener listener, ViewGroup parent, double factor) {
        Logger.debugWtf(
                "******** show RollAdView, factor: %s, visible: %s, parent: %s",
                factor, getVisibility() == VISIBLE, parent);
        // A null parent makes the call do nothing, not even configure the presenter.
        if (parent == null) return;

        // indexOfChild returns -1 when this view is not a child of parent, so the view is added
        // only once.
        if (-1 == parent.indexOfChild(this)) {
            parent.addView(this);
        } else {
            Logger.verbose("*************: this RollView already added!");
        }

        // A view that is already VISIBLE counts as showing, so configure and show are skipped.
        if (getVisibility() != VISIBLE) {
            presenter.configure(factor, parent);
            presenter.show(context, listener);
        } else {
            Logger.verbose("*************: this RollView is Showing now!");
        }
    }

    @Override
    public void show(Activity context, AdListener listener) {
        // This overload only logs, because a roll ad needs a parent and a factor.
        Logger.wtf("Use 'show(Activity, AdListener, ViewGroup, double)' instead");
    }

    public static final class Prototype extends AdArchetype {

        public Prototype() {
            mAdCloseMode = AdCloseMode.Manual;
        }

        /**
         * Incubates a roll advert.
         *
         * @param material The advert material.
         * @return The advert which incubates from an advert material.
         */
        @Override
        public Advert incubate(AdMaterial material) {
            // Unlike the banner, the material goes only to the RollAd constructor; no load
            // callback is made here.
            RollAdView view = new RollAdView(Sdk.getContext());
            view.presenter = new RollAd(view, this, material);
            return view;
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
