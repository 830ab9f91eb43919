package cn.m4399.ad.api;

import android.app.Activity;

import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;

/**
 * The app's one rewarded video: loads an ad of the prototype's unit and shows it once.
 */
public class VideoAdSingleton {

    private static final VideoAdSingleton INSTANCE = new VideoAdSingleton();

    private AbsRewardedVideoAd.Prototype mPrototype;
    private AdLoader.Listener mListener;
    private Advert mAdvert;

    public static VideoAdSingleton getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the prototype and listener for every later load(), and loads the first ad.
     */
    public void initialize(AbsRewardedVideoAd.Prototype prototype, AdLoader.Listener listener) {
        mPrototype = prototype;
        mListener = listener;
        load();
    }

    /**
     * Loads the next ad; the one kept before is dropped.
     */
    public void load() {
        mAdvert = null;
        new AdLoader(mPrototype, new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                mAdvert = advert;
                mListener.onAdLoaded(advert);
            }

            @Override
            public void onAdLoadFailed(String message) {
                mListener.onAdLoadFailed(message);
            }
        }).load();
    }

    public void show(Activity activity, VideoAdListener listener) {
        if (mAdvert == null) {
            listener.onAdError("No rewarded video ad is loaded");
            return;
        }
        mAdvert.show(activity, listener);
    }
}
