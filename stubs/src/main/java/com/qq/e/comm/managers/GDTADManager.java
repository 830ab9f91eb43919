package com.qq.e.comm.managers;

import android.content.Context;

import standin.StandIn;

/** Stand-in for an outside ad SDK (com.qq.e): its init entry. */
public final class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Marks the SDK initialised. */
    public void initWith(Context context, String appId) {
        // The context and app ID are ignored here, unlike the real SDK, which registers the app
        // ID.
        StandIn.init("com.qq.e");
    }
}
