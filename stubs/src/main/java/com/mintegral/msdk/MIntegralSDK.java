package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/** Stand-in for an outside ad SDK (com.mintegral.msdk): its init entry. */
public class MIntegralSDK {

    /** The configuration init takes: the app ID and key as given. */
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Marks the SDK initialised. */
    public void init(Map<String, String> configuration, Context context) {
        // The configuration and context are ignored here, unlike the real SDK, which initialises
        // with the app ID and key.
        StandIn.init("com.mintegral.msdk");
    }
}
