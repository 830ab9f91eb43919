package com.mintegral.msdk.out;

/** Stand-in for an outside ad SDK (com.mintegral.msdk): a banner size; the stand-in's banner takes its size from its layout. */
public class BannerSize {

    public BannerSize(int sizeType, int width, int height) {
    }
}
