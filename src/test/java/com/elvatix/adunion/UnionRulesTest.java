/*
 * Checks two union rules. A position entry whose platform cannot serve that ad type fails with
 * "platform not supported" and the next entry is tried. InterstitialAdFactory also returns one
 * instance for each platform and positionId pair.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.elvatix.adunion.banner.BannerManager;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.fullscreen.FullScreenVideoManager;
import com.elvatix.adunion.interstitial.InterstitialAdManager;
import com.elvatix.adunion.interstitial.InterstitialAdFactory;
import com.elvatix.adunion.reward.RewardVideoManager;

import org.junit.Test;

public class UnionRulesTest extends UnionTestBase {

    @Test
    public void platformMissingFromTheFactoryMapFailsOverToTheNext() {
        // u_i and u_f list only a platform their ad type cannot use, so they must fail. The
        // positions ending in 2 and u_b put such a platform first and a usable one second. u_r
        // starts with platform 9, which the config does not declare.
        loadConfig(pos("3", "u_i", "4=x"), pos("6", "u_f", "3=x"), pos("5", "u_r", "9=x", "3=mtg_u"),
                pos("3", "u_i2", "4=x", "1=gdt_u"), pos("6", "u_f2", "3=x", "5=tt_u"), pos("1", "u_b", "4=x", "3=mtg_u"));
        Recorder interstitial = new Recorder();
        InterstitialAdManager.getInstance().loadAd(activity, "u_i", interstitial);
        Recorder video = new Recorder();
        FullScreenVideoManager.getInstance().loadAd(activity, "u_f", 1, video);
        await("failures", () -> interstitial.has("failed:platform not supported: 4") && video.has("failed:platform not supported: 3"));

        Recorder reward = new Recorder();
        RewardVideoManager.getInstance().load(activity, "u_r", reward);
        Recorder interstitial2 = new Recorder();
        InterstitialAdManager.getInstance().loadAd(activity, "u_i2", interstitial2);
        Recorder video2 = new Recorder();
        FullScreenVideoManager.getInstance().loadAd(activity, "u_f2", 1, video2);
        Recorder banner = new Recorder();
        BannerManager.getInstance().loadBanner("u_b", banner);
        BannerManager.getInstance().showBanner(activity, "u_b");
        await("the next platforms fill", () -> reward.has("loaded") && interstitial2.has("loaded")
                && video2.has("loaded") && banner.has("loaded"));
    }

    @Test
    public void factoryKeepsOneInstancePerUnionKey() {
        InterstitialAdFactory factory = InterstitialAdFactory.getInstance();
        AdPosition a = position("3", "same");
        // The same platform and positionId give the same object even from separate AdPosition
        // instances; changing either one gives a new instance, while placementId stays the same
        // throughout.
        assertSame(factory.createPlatform(a), factory.createPlatform(position("3", "same")));
        assertNotSame(factory.createPlatform(a), factory.createPlatform(position("3", "other")));
        assertNotSame(factory.createPlatform(a), factory.createPlatform(position("1", "same")));
    }

    /**
     * Builds a position directly, without loading a config, with a fixed placementId.
     */
    private static AdPosition position(String platform, String positionId) {
        AdPosition position = new AdPosition();
        position.platformName = platform;
        position.positionId = positionId;
        position.placementId = "pl";
        return position;
    }
}
