/*
 * Runs the union with ClassUtils.isMissing shadowed so that every class name starting with
 * com.bytedance. counts as absent. A position that lists only platform 5 must then fail with the
 * missing class named in the message, while a banner that lists 5 before 1 must still fill from
 * platform 1.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertTrue;

import com.elvatix.adunion.banner.BannerManager;
import com.elvatix.adunion.interstitial.InterstitialAdManager;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** An app without the ByteDance SDK: ClassUtils is shadowed to find none of its classes. */
@Config(shadows = MissingSdkClassTest.ShadowClassUtils.class, instrumentedPackages = "com.elvatix.library.util")
public class MissingSdkClassTest extends UnionTestBase {

    @Implements(ClassUtils.class)
    public static class ShadowClassUtils {
        @Implementation
        protected static boolean isMissing(String className) {
            return className.startsWith("com.bytedance.");
        }
    }

    @Test
    public void platformWithoutItsSdkFailsWithTheClassNameAndTheNextFills() {
        loadConfig(pos("3", "m_i", "5=tt_m"), pos("1", "m_b", "5=tt_m", "1=gdt_m"));
        Recorder interstitial = new Recorder();
        InterstitialAdManager.getInstance().loadAd(activity, "m_i", interstitial);
        Recorder banner = new Recorder();
        BannerManager.getInstance().loadBanner("m_b", banner);
        BannerManager.getInstance().showBanner(activity, "m_b");
        await("answers", () -> interstitial.has("failed:Interstitial ad error: class not found: com.bytedance.sdk.openadsdk.TTAdNative")
                && banner.has("loaded"));
        // A UnifiedBannerView shows that the banner came from the platform after the absent one.
        assertTrue(banner.banner instanceof UnifiedBannerView);
    }
}
