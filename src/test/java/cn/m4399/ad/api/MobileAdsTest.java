/*
 * Initializes the SDK through the builder and checks that each setting reaches the AdManager
 * singleton and that logging follows the debuggable flag.
 */
package cn.m4399.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.controller.AdManager;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobileAdsTest {

    @Test
    public void initializeKeepsTheSettings() {
        // A do-nothing downloader; only its identity is checked, with assertSame.
        Downloader downloader = (url, extra, listener) -> { };
        // Status bar on and debuggable off are the values checked below.
        AdServerRule.initializer(new AdOptions().withStatusBar(true).debuggable(false))
                .withRequest(new AdRequest()).withDownloader(downloader).withVideoEndCallback("http://app/end")
                .initialize();

        AdManager manager = AdManager.getInstance();
        // Initialization stores the Robolectric application as the SDK context.
        assertSame(RuntimeEnvironment.getApplication(), Sdk.getContext());
        assertTrue(manager.isShowStatusBar());
        assertEquals("media-key", manager.getMediaKey());
        assertSame(downloader, manager.getDownloader());
        assertEquals("http://app/end", manager.getVideoEndCallback());

        // With debuggable false, the info line is dropped and only the error reaches the SDK's log
        // tag.
        ShadowLog.clear();
        Logger.info("quiet");
        Logger.error("loud");
        assertEquals(1, ShadowLog.getLogsForTag("m4399ad").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("m4399ad").get(0).type);
    }
}
