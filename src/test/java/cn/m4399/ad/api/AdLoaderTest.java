/*
 * Checks AdLoader against the rule's server: a served image or video ad reaches the archetype as
 * parsed material, and each kind of bad answer ends in a non-empty failure message with nothing
 * incubated. The custom archetype records every material it receives, so tests can read what the
 * loader parsed.
 */
package cn.m4399.ad.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.view.BannerAdView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    private final List<AdMaterial> incubated = new ArrayList<>();

    /**
     * Returns a BannerAdView whatever the material, so loading succeeds for video material too.
     */
    private final AdArchetype archetype = new AdArchetype() {
        @Override
        public Advert incubate(AdMaterial material) {
            incubated.add(material);
            return new BannerAdView(RuntimeEnvironment.getApplication());
        }
    }.withUnitId("unit 1");

    @Test
    public void loadsAnImageAdForTheUnit() throws Exception {
        server.serveAd(server.imageAd(64, 10));
        Advert advert = AdServerRule.load(new BannerAdView.Prototype().withUnitId("unit-1"));

        assertTrue(advert instanceof BannerAdView);
        // Shows the loader asks /ad with the prototype's unit id and the media key set by the
        // rule, in that order.
        assertTrue(server.requested("/ad?unitId=unit-1&mediaKey=media-key"));

        AdServerRule.load(archetype);
        ImageMaterial material = (ImageMaterial) incubated.get(0);
        // The decoded image keeps the served width, and the material reports the height given in
        // the JSON.
        assertEquals(64, material.getImage().getWidth());
        assertEquals(10, material.getHeight());
        assertEquals(server.url("/target"), material.getAdAction().toBundle().getString("KEY_BUNDLE_NORMAL_URL"));
    }

    @Test
    public void videoIsDownloadedToTheCacheBeforeTheAdLoads() throws Exception {
        byte[] video = {1, 2, 3, 4};
        server.serve("/v.mp4", 200, video);
        JSONObject ad = server.imageAd(16, 9);
        // Turns the image ad into a non-closable 1280x720 video, keeping its trackers and target.
        ad.put("material", new JSONObject().put("type", "video").put("url", server.url("/v.mp4"))
                .put("width", 1280).put("height", 720).put("closable", false));
        server.serveAd(ad);

        AdServerRule.load(archetype);
        VideoMaterial material = (VideoMaterial) incubated.get(0);
        // Once the load has been reported, the video sits in the app cache directory holding
        // exactly the served bytes.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), material.getFile().getParentFile());
        assertArrayEquals(video, Files.readAllBytes(material.getFile().toPath()));
        assertFalse(material.isClosable());
        assertEquals(1280, material.getWidth());
    }

    @Test
    public void failedLoadsReportAMessage() throws Exception {
        // Three answers that must fail: a 500 code, a 200 with no ad, and an ad whose image path
        // is never served and so gets 404.
        String[] answers = {
                "{\"code\": 500, \"message\": \"no fill\"}",
                "{\"code\": 200, \"message\": \"\"}",
                new JSONObject().put("code", 200).put("ad", server.imageAd(8, 8).put("material",
                        new JSONObject().put("type", "image").put("url", server.url("/missing.png")))).toString(),
        };
        for (String answer : answers) {
            server.serve("/ad", answer);
            assertFailure();
        }
        // A bare 503 with no body must fail too.
        server.serve("/ad", 503, new byte[0]);
        assertFailure();
        // No failing answer may reach the archetype.
        assertTrue(incubated.isEmpty());
    }

    private void assertFailure() {
        List<String> failures = new ArrayList<>();
        new AdLoader(archetype, new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                // A success adds null, so failures.get(0).isEmpty() below throws and the test
                // fails.
                failures.add(null);
            }

            @Override
            public void onAdLoadFailed(String message) {
                failures.add(message);
            }
        }).load();
        AdServerRule.await(() -> !failures.isEmpty());
        assertFalse(failures.get(0).isEmpty());
    }
}
