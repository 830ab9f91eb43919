/*
 * Shared state for interstitial platforms. Each instance owns a click-reporting callback
 * dispatcher and a loaded flag, and destroy does nothing unless a subclass overrides it.
 */
package com.elvatix.adunion.interstitial.platform;

import com.elvatix.adunion.business.interstitial.api.InterstitialPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插屏广告基础类，抽象出属于各自的 Listener 和 boolean loaded 对象
 */
public abstract class BaseInterstitialPlatform implements InterstitialPlatform {

    /**
     * 为 true 时忽略平台的加载回调
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * 回调分发，开启点击上报
     */
    protected InterstitialCallbackDispatcher listener = new InterstitialCallbackDispatcher(true);


    @Override
    public void destroy() {

    }
}
