/*
 * Drives reward video positions through RewardVideoManager on platforms 3, 1 and 5, and on
 * platform 4, whose ad and video file come from AdServerRule. Each run expects loaded, show,
 * clicked, complete and closed in that order, then a second loaded from the reload after the
 * close.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;

import com.elvatix.adunion.reward.RewardVideoManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

public class RewardVideoTest extends UnionTestBase {

    /** the in-house SDK's ad server, for platform "4" */
    @Rule
    public AdServerRule adServer = new AdServerRule();

    @Test
    public void rewardVideoLoadsShowsClicksCompletesAndClosesOnEachPlatform() {
        loadConfig(pos("5", "r_3", "3=mtg_r"), pos("5", "r_1", "1=gdt_r"), pos("5", "r_5", "5=tt_r"));
        RewardVideoManager manager = RewardVideoManager.getInstance();
        // Positions run one after another, and each is removed before the next is loaded.
        for (String posId : new String[]{"r_3", "r_1", "r_5"}) {
            Recorder rec = new Recorder();
            manager.load(activity, posId, rec);
            await(posId + " loaded", () -> rec.has("loaded"));
            assertTrue(posId, manager.isReady(posId));
            manager.show(activity, posId);
            tap("content");
            tap("complete");
            tap("close");
            await(posId + " closed and reloaded", () -> rec.count("loaded") == 2);
            assertEquals(posId, "[loaded, show, clicked, complete, closed, loaded]", rec.events.toString());
            // After the reload the position must count as ready again.
            assertTrue(posId, manager.isReady(posId));
            manager.remove(posId);
        }
    }

    @Test
    public void skipThenCloseIsOneCloseAndRemovingOnePositionKeepsTheOthers() {
        loadConfig(pos("5", "r_5", "5=tt_r"), pos("5", "r_3", "3=mtg_r"));
        RewardVideoManager manager = RewardVideoManager.getInstance();
        Recorder other = new Recorder();
        manager.load(activity, "r_3", other);
        Recorder rec = new Recorder();
        manager.load(activity, "r_5", rec);
        await("loaded", () -> rec.has("loaded") && other.has("loaded"));
        manager.show(activity, "r_5");
        // Skip followed by close must give one closed callback and one close report, not one of
        // each per tap.
        tap("skip");
        tap("close");
        await("closed", () -> rec.has("closed"));
        settle();
        assertEquals(1, rec.count("closed"));
        assertEquals(1, Collections.frequency(reportLog(), "close 5 5 tt_r"));

        manager.remove("r_5");
        // r_3 was loaded separately and must stay ready after r_5 is removed.
        assertTrue(manager.isReady("r_3"));
    }

    @Test
    public void inHouseRewardVideoPlaysThroughVideoAdSingleton() throws Exception {
        // The served ad starts as a 16 by 9 image ad whose material is turned into a video at
        // /v.mp4 on the same server.
        JSONObject ad = adServer.imageAd(16, 9);
        ad.getJSONObject("material").put("type", "video").put("url", adServer.url("/v.mp4"));
        adServer.serve("/v.mp4", 200, new byte[]{1, 2, 3});
        adServer.serveAd(ad);
        loadConfig(pos("5", "r_4", "4=video-4"));
        Recorder rec = new Recorder();
        RewardVideoManager.getInstance().load(activity, "r_4", rec);
        await("loaded", () -> rec.has("loaded"));
        // The ad request must carry the position's id and app4, the appId that platform("4")
        // built.
        assertTrue(adServer.requested("/ad?unitId=video-4&mediaKey=app4"));
        // Robolectric's MediaPlayer plays only sources it has been told about, so every cached
        // file is registered with a 3000 ms duration and a 100 ms preparation delay.
        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 100));
        }

        RewardVideoManager.getInstance().show(activity, "r_4");
        // Advancing 100 ms covers the preparation delay, so playback has started before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.m4399ad_id_ad_action_container_shared).performClick();
        // Advancing 3000 ms runs the video to its end, so the complete callback comes before the
        // close button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        dialog.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        await("closed and reloaded", () -> rec.count("loaded") == 2);
        assertEquals("[loaded, show, clicked, complete, closed, loaded]", rec.events.toString());
    }
}
