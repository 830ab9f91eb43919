package cn.m4399.ad.controller;

import android.support.annotation.NonNull;

import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

/**
 * Measures the size of an ad's material and of the whole ad, in pixels.
 */
public abstract class AdSizeCalculator {

    public AdRect measureImage(ImageMaterial material) {
        return measure(material);
    }

    public AdRect measureVideo(VideoMaterial material) {
        return measure(material);
    }

    protected abstract AdRect measure(AdMaterial material);

    /**
     * The material scaled, keeping its ratio, to the largest size within width x height.
     */
    protected static AdRect fit(AdMaterial material, int width, int height) {
        double scale = Math.min((double) width / material.getWidth(), (double) height / material.getHeight());
        AdRect rect = new AdRect();
        rect.materialWidth = (int) (material.getWidth() * scale);
        rect.materialHeight = (int) (material.getHeight() * scale);
        return rect;
    }

    public static class AdRect {
        public int materialWidth;
        public int materialHeight;
        public int adWidth;
        public int adHeight;

        @NonNull
        @Override
        public String toString() {
            return "AdRect{material=" + materialWidth + "x" + materialHeight + ", ad=" + adWidth + "x" + adHeight + '}';
        }
    }
}
