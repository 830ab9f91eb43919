/*
 * Checks what the union sends to the report URL that UnionTestBase serves. Each test loads a
 * config, drives ads through the managers and taps the ad dialogs, then compares reportLog
 * entries. Entries with an empty positionId are used to produce request and failed reports.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvatix.adunion.banner.BannerManager;
import com.elvatix.adunion.fullscreen.FullScreenVideoManager;
import com.elvatix.adunion.reward.RewardVideoManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ReportTest extends UnionTestBase {

    @Test
    public void adEventsReachTheReportUrl() {
        // rep_f tries platform 1 with an empty id before tt_rep, so it should report a request and
        // a failure on 1 before the platform 5 events.
        loadConfig(pos("6", "rep_f", "1=", "5=tt_rep"), pos("1", "rep_b", "3=mtg_rep"), pos("5", "rep_r", "3=mtg_rep"));
        Recorder video = new Recorder();
        FullScreenVideoManager.getInstance().loadAd(activity, "rep_f", 1, video);
        await("video loaded", () -> video.has("loaded"));
        FullScreenVideoManager.getInstance().showAd(activity, "rep_f");
        tap("content");
        tap("complete");
        tap("close");
        Recorder banner = new Recorder();
        BannerManager.getInstance().loadBanner("rep_b", banner);
        BannerManager.getInstance().showBanner(activity, "rep_b");
        Recorder reward = new Recorder();
        RewardVideoManager.getInstance().load(activity, "rep_r", reward);
        await("reward loaded", () -> reward.has("loaded"));
        RewardVideoManager.getInstance().show(activity, "rep_r");
        tap("close");

        // The reward close is the last event driven, so the test waits for its report before
        // checking the others.
        await("close report", () -> reportLog().contains("close 5 3 mtg_rep"));
        // The banner is only loaded, so only its loaded report is expected; the trailing space in
        // "request 6 1 " is the empty positionId.
        assertTrue(reportLog().toString(), reportLog().containsAll(Arrays.asList("request 6 1 ", "failed 6 1 ",
                "request 6 5 tt_rep", "show 6 5 tt_rep", "click 6 5 tt_rep", "complete 6 5 tt_rep", "loaded 1 3 mtg_rep")));
    }

    @Test
    public void onlyThePlatformDispatcherReportsEachEvent() {
        loadConfig(pos("5", "off_r", "3=", "1="), pos("6", "off_f", "5=tt_off"));
        Recorder reward = new Recorder();
        RewardVideoManager.getInstance().load(activity, "off_r", reward);
        // Both entries of off_r have empty ids, so the listener must get exactly one failed
        // callback after both platforms fail; settle leaves time for a second one to show up.
        await("failure", () -> reward.count("failed") > 0);
        settle();
        assertEquals(1, reward.count("failed"));
        // The exact list expects one request and one failed report per platform, in config order,
        // and no other report.
        assertEquals("[request 5 3 , failed 5 3 , request 5 1 , failed 5 1 ]", reportLog().toString());

        Recorder video = new Recorder();
        FullScreenVideoManager.getInstance().loadAd(activity, "off_f", 1, video);
        await("video loaded", () -> video.has("loaded"));
        FullScreenVideoManager.getInstance().showAd(activity, "off_f");
        await("show", () -> video.has("show"));
        settle();
        // One show must produce exactly one show report, not one from each layer.
        assertEquals(1, Collections.frequency(reportLog(), "show 6 5 tt_off"));
    }

    @Test
    public void closeIsReportedOnlyWhenTheVideoWasNotComplete() {
        loadConfig(pos("5", "cl_r", "3=mtg_cl"));
        Recorder rec = new Recorder();
        RewardVideoManager manager = RewardVideoManager.getInstance();
        manager.load(activity, "cl_r", rec);
        await("loaded", () -> rec.has("loaded"));
        manager.show(activity, "cl_r");
        tap("complete");
        tap("close");
        // the reload after the close reports a second request, after any close report
        await("reload", () -> Collections.frequency(reportLog(), "request 5 3 mtg_cl") == 2);
        assertFalse(reportLog().contains("close 5 3 mtg_cl"));

        // The second showing closes without a complete, which is the case where a close report is
        // expected.
        await("reloaded", () -> rec.count("loaded") == 2);
        manager.show(activity, "cl_r");
        tap("close");
        await("early close reported", () -> reportLog().contains("close 5 3 mtg_cl"));
    }
}
