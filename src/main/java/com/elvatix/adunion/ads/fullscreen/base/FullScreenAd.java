/*
 * Base type for full-screen video ads on a single platform. Subclasses load an ad for a position
 * in a given orientation and show it later, and send callbacks through the inherited dispatcher.
 */
package com.elvatix.adunion.ads.fullscreen.base;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.fullscreen.platform.ListenerDispatcher;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;

/**
 * 全屏视频平台实现基类，回调分发开启上报
 */
public abstract class FullScreenAd {

    /**
     * Each instance builds its own dispatcher when it is created.
     */
    protected ListenerDispatcher dispatcher = new ListenerDispatcher(true);

    public abstract void loadAd(Activity activity, AdPosition position, int orientation, OnAuFullScreenVideoAdListener listener);

    public abstract void showAd(Activity activity, AdPosition position);
}
