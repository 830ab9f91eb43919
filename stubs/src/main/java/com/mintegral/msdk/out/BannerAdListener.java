package com.mintegral.msdk.out;

/** Stand-in for an outside ad SDK (com.mintegral.msdk): banner callbacks. */
public interface BannerAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onClick();

    void onLeaveApp();

    void onLogImpression();

    void showFullScreen();

    void closeFullScreen();

    void onCloseBanner();
}
