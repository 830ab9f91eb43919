package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

/** Stand-in for an outside ad SDK (com.mintegral.msdk): hands out the one SDK object. */
public final class MIntegralSDKFactory {

    private static final MIntegralSDK SDK = new MIntegralSDK();

    private MIntegralSDKFactory() {
    }

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
