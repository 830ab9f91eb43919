package cn.m4399.ad.api;

/**
 * Events of a shown ad; override those of interest.
 */
public abstract class AdListener {

    public void onAdImpressed() {
    }

    public void onAdClicked() {
    }

    /**
     * @param dismiss true when closed by the user's close button, false when hidden otherwise.
     */
    public void onAdHided(boolean dismiss) {
    }

    public void onAdDismissed() {
    }

    public void onAdError(String message) {
    }
}
