package com.elvatix.adunion;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.fullscreen.FullScreenVideoManager;
import com.elvatix.adunion.interstitial.InterstitialAdManager;
import com.elvatix.adunion.interstitial.InterstitialAdFactory;

import org.junit.Test;

public class UnionRulesTest extends UnionTestBase {

    @Test
    public void platformMissingFromTheFactoryMapFails() {
        loadConfig(pos("3", "u_i", "4=x"), pos("6", "u_f", "3=x"));
        Recorder interstitial = new Recorder();
        InterstitialAdManager.getInstance().loadAd(activity, "u_i", interstitial);
        Recorder video = new Recorder();
        FullScreenVideoManager.getInstance().loadAd(activity, "u_f", 1, video);
        await("failures", () -> interstitial.has("failed:platform not supported: 4") && video.has("failed:platform not supported: 3"));
    }

    @Test
    public void factoryKeepsOneInstancePerUnionKey() {
        InterstitialAdFactory factory = InterstitialAdFactory.getInstance();
        AdPosition a = position("3", "same");
        assertSame(factory.createPlatform(a), factory.createPlatform(position("3", "same")));
        assertNotSame(factory.createPlatform(a), factory.createPlatform(position("3", "other")));
        assertNotSame(factory.createPlatform(a), factory.createPlatform(position("1", "same")));
    }

    private static AdPosition position(String platform, String positionId) {
        AdPosition position = new AdPosition();
        position.platformName = platform;
        position.positionId = positionId;
        position.placementId = "pl";
        return position;
    }
}
