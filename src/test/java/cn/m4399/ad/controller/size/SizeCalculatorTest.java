/*
 * Measures ad boxes and scaled material for the banner, interstitial, roll and canvas calculators
 * on the default screen, then on a wider one. Each result reads material size in ad box size, so
 * every expected string is a worked ratio.
 */
package cn.m4399.ad.controller.size;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.controller.AdSizeCalculator;
import cn.m4399.ad.controller.AdSizeCalculator.AdRect;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The default screen is 320 x 470 px. */
@RunWith(RobolectricTestRunner.class)
public class SizeCalculatorTest {

    @Before
    public void setUp() {
        AdServerRule.init(new AdOptions());
    }

    private static JSONObject ad(int width, int height) throws Exception {
        return new JSONObject().put("material", new JSONObject().put("width", width).put("height", height));
    }

    /**
     * The bitmap is 1x1; every result follows the JSON width and height.
     */
    private static String measure(AdSizeCalculator calculator, int width, int height) throws Exception {
        AdRect rect = calculator.measureImage(new ImageMaterial(ad(width, height), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return rect.materialWidth + "x" + rect.materialHeight + " in " + rect.adWidth + "x" + rect.adHeight;
    }

    @Test
    public void specSizedAdsFitTheScreenAndKeepTheMaterialRatio() throws Exception {
        AdSizeCalculator banner = new BannerSizeCalculator(R.dimen.m4399ad_banner_ad_width, R.dimen.m4399ad_banner_ad_height,
                R.integer.m4399ad_banner_ad_spec_width, R.integer.m4399ad_banner_ad_spec_height);
        // 640x100 has the box's 6.4 ratio and fills 320x50; 320x100 at ratio 3.2 keeps height 50
        // and becomes 160 wide.
        assertEquals("320x50 in 320x50", measure(banner, 640, 100));
        assertEquals("160x50 in 320x50", measure(banner, 320, 100));

        AdSizeCalculator interstitial = new InterstitialSizeCalculator(R.dimen.m4399ad_interstitial_ad_width,
                R.dimen.m4399ad_interstitial_ad_height, R.integer.m4399ad_interstitial_ad_spec_width,
                R.integer.m4399ad_interstitial_ad_spec_height);
        // At ratio 2.4 the 300 width limits it: 1200x500 scales to 300x125.
        assertEquals("300x125 in 300x250", measure(interstitial, 1200, 500));

        RuntimeEnvironment.setQualifiers("w800dp");
        // On the wider screen the box is 360x56, and 56 x 6.4 = 358.4 gives 358.
        assertEquals("358x56 in 360x56", measure(banner, 640, 100));
        // a box taller than the height dimen is cut to it, keeping the spec ratio
        AdSizeCalculator tall = new RollSizeCalculator(R.dimen.m4399ad_banner_ad_width, R.dimen.m4399ad_banner_ad_height,
                R.integer.m4399ad_interstitial_ad_spec_width, R.integer.m4399ad_interstitial_ad_spec_height);
        // 600x500 and the 72x60 box share ratio 1.2, so the material fills it.
        assertEquals("72x60 in 72x60", measure(tall, 600, 500));
    }

    @Test
    public void canvasFillsTheScreen() throws Exception {
        CanvasSizeCalculator canvas = new CanvasSizeCalculator();
        // The box is the whole screen; 600x500 scaled to width 320 gives 266.7, cut to 266 rather
        // than rounded up.
        assertEquals("320x266 in 320x470", measure(canvas, 600, 500));
        AdRect video = canvas.measureVideo(new VideoMaterial(ad(1280, 720), null));
        // 1280x720 scaled to width 320 is 180 high; the file is null as only size is measured.
        assertEquals(180, video.materialHeight);
    }
}
