/*
 * Sizes interstitials exactly as SpecSizeCalculator does, from four given resource ids.
 */
package cn.m4399.ad.controller.size;

public class InterstitialSizeCalculator extends SpecSizeCalculator {

    public InterstitialSizeCalculator(int widthDimen, int heightDimen, int specWidth, int specHeight) {
        super(widthDimen, heightDimen, specWidth, specHeight);
    }
}
