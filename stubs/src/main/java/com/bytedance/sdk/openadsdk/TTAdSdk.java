package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.StandIn;

/** Stand-in for an outside ad SDK (com.bytedance.sdk.openadsdk): its init entry and ad manager. */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Marks the SDK initialised. */
    public static void init(Context context, TTAdConfig config) {
        // The context and config are ignored here, unlike the real SDK, which takes its app ID
        // from the config.
        StandIn.init("com.bytedance.sdk.openadsdk");
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
