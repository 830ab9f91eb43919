/*
 * Loads one JSON config with four platforms and four positions through AdConfigProvider.load, then
 * checks what it keeps: positions looked up by their first pos argument and tag, platform
 * credentials by platform id, and a log line naming platform 9. It then loads and shows a banner
 * on each of platforms 1, 3 and 5 through BannerManager, to show that the load started each
 * platform SDK. The pos, platform, Recorder and await helpers come from UnionTestBase.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvatix.adunion.banner.BannerManager;
import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPositionMeta;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Runs in a sandbox of its own (the extra instrumented package), so no platform SDK is initialised before. */
@Config(instrumentedPackages = "com.elvatix.adunion.core.config")
public class AdConfigProviderTest extends UnionTestBase {

    @Test
    public void loadKeepsPositionsAndPlatformsAndInitialisesEachPlatform() {
        AdConfigProvider.load(activity, "{\"platforms\": [" + platform("1") + "," + platform("3") + ","
                + platform("5") + "," + platform("9") + "], \"positions\": [" + pos("1", "c_b", "1=gdt_c", "3=mtg_c", "5=tt_c")
                + "," + pos("1", "c_1", "1=gdt_c") + "," + pos("1", "c_3", "3=mtg_c") + "," + pos("1", "c_5", "5=tt_c") + "]}");

        AdPositionMeta meta = AdConfigProvider.getPositionMeta("1", "c_b");
        // c_b lists platforms 1, 3 and 5 in the order given, each with the position id written
        // after its equals sign.
        assertEquals("1 3 5", meta.adPositionList.get(0).platformName + " " + meta.adPositionList.get(1).platformName
                + " " + meta.adPositionList.get(2).platformName);
        assertEquals("mtg_c", meta.adPositionList.get(1).positionId);
        // c_b exists only under 1, so looking it up under 3 finds nothing.
        assertNull(AdConfigProvider.getPositionMeta("3", "c_b"));
        assertEquals("app3 secret3", AdConfigProvider.getPlatformData("3").appId + " " + AdConfigProvider.getPlatformData("3").appSecret);
        boolean skipLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdConfigProvider")) {
            skipLogged |= item.msg.contains("platform 9");
        }
        // No position uses platform 9, and the load must log a line under the AdConfigProvider tag
        // that names it.
        assertTrue(skipLogged);

        // each platform's SDK fills only once it was initialised by the load above
        for (String tag : new String[]{"c_1", "c_3", "c_5"}) {
            Recorder rec = new Recorder();
            BannerManager.getInstance().loadBanner(tag, rec);
            BannerManager.getInstance().showBanner(activity, tag);
            await(tag + " answered", () -> !rec.events.isEmpty());
            // The tag serves as the assertion message, naming the position that failed.
            assertEquals(tag, "[loaded]", rec.events.toString());
        }
    }
}
