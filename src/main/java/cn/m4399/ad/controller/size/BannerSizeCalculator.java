/*
 * Sizes banners as SpecSizeCalculator does, from four given resource ids.
 */
package cn.m4399.ad.controller.size;

public class BannerSizeCalculator extends SpecSizeCalculator {

    public BannerSizeCalculator(int widthDimen, int heightDimen, int specWidth, int specHeight) {
        super(widthDimen, heightDimen, specWidth, specHeight);
    }
}
