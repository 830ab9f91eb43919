/*
 * Collects the app's SDK switches through chained setters for MobileAds.Initializer. The defaults
 * are: debug and status bar off, the mobile-network download warning on, and the Always preload
 * policy. AdManager then serves them to the rest of the SDK.
 */
package cn.m4399.ad.api;

public class AdOptions {

    private boolean mDebuggable;
    private boolean mShowStatusBar;
    /**
     * On by default, so NetworkConfirmDialog asks before downloads over a mobile network.
     */
    private boolean mShowNetworkWarning = true;
    private VideoAdPreloadPolicy mPreloadPolicy = VideoAdPreloadPolicy.Always;

    public AdOptions debuggable(boolean debuggable) {
        mDebuggable = debuggable;
        return this;
    }

    public AdOptions withStatusBar(boolean show) {
        mShowStatusBar = show;
        return this;
    }

    public AdOptions withVideoAdPreloadPolicy(VideoAdPreloadPolicy policy) {
        mPreloadPolicy = policy;
        return this;
    }

    public AdOptions ifShowNetworkWarning(boolean show) {
        mShowNetworkWarning = show;
        return this;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public boolean isShowStatusBar() {
        return mShowStatusBar;
    }

    public boolean isShowNetworkWarning() {
        return mShowNetworkWarning;
    }
}
