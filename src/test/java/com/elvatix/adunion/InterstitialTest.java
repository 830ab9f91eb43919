/*
 * Runs InterstitialAdManager over platforms 1, 3 and 5 with type 3 positions, showing each
 * interstitial twice, tapping its content and close views, and counting callbacks in a Recorder.
 * The report log then confirms how many requests went to platform 1. A second test checks the
 * failures for an unknown position and for showing before the load fills.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.elvatix.adunion.interstitial.InterstitialAdManager;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InterstitialTest extends UnionTestBase {

    @Test
    public void interstitialLoadsShowsClicksClosesAndReloadsOnEachPlatform() {
        loadConfig(pos("3", "i_1", "1=gdt_i"), pos("3", "i_3", "3=mtg_i"), pos("3", "i_5", "5=tt_i"));
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        for (String posId : new String[]{"i_1", "i_3", "i_5"}) {
            Recorder rec = new Recorder();
            manager.loadAd(activity, posId, rec);
            await(posId + " loaded", () -> rec.has("loaded"));
            for (int shown = 1; shown <= 2; shown++) {
                // the second show uses the ad reloaded after the first close
                Dialog before = ShadowDialog.getLatestDialog();
                // Lets pending work, such as the reload after the previous close, finish before
                // showing.
                settle();
                manager.showAd(posId);
                await(posId + " shown", () -> ShadowDialog.getLatestDialog() != before);
                tap("content");
                tap("close");
                final int closes = shown;
                await(posId + " closed", () -> rec.count("closed") == closes);
                // Each round adds exactly one click and one close.
                assertEquals(posId, closes, rec.count("clicked"));
            }
            assertEquals(posId, 0, rec.count("failed"));
            manager.releaseAd(posId);
        }
        // one request for the load and one for each reload after a close
        await("reload requests", () -> Collections.frequency(reportLog(), "request 3 1 gdt_i") >= 3);
        settle();
        // After settling, the count must still be exactly 3, so no extra request went to platform
        // 1.
        assertEquals(3, Collections.frequency(reportLog(), "request 3 1 gdt_i"));
    }

    @Test
    public void showBeforeLoadIsNotReady() {
        loadConfig(pos("3", "i_early", "1=gdt_i"));
        Recorder unknown = new Recorder();
        InterstitialAdManager.getInstance().loadAd(activity, "i_unknown", unknown);
        InterstitialAdManager.getInstance().showAd("i_unknown");
        // For an unknown position both load and show fail at once, the show with the generic
        // not-ready message.
        assertEquals("[failed:Can not load ad,please check the posId is correct, failed:AD not ready now!]",
                unknown.events.toString());

        Recorder early = new Recorder();
        InterstitialAdManager.getInstance().loadAd(activity, "i_early", early);
        InterstitialAdManager.getInstance().showAd("i_early");
        // Showing right after load, before the ad fills, fails once with the interstitial
        // not-ready message.
        await("not ready", () -> early.count("failed") == 1);
        assertEquals("failed:Interstitial ad error: AD not ready now!", early.events.get(0));
    }
}
