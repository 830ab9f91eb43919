/*
 * Drives the video ad singleton end to end: ads come from the rule's server, playback runs on
 * Robolectric's MediaPlayer shadow and the main looper's clock, and every callback lands in one
 * Recorder list whose order the tests assert. load() initializes or reloads, then gives each
 * cached video 3000 ms of media, so advancing the looper 3000 ms plays a video to its end.
 */
package cn.m4399.ad.api;

import static cn.m4399.ad.AdServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;
import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoAdSingletonTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    /**
     * One object is both load listener and video ad listener, so load and playback events share
     * one ordered list.
     */
    private final Recorder rec = new Recorder();
    private final VideoAdSingleton singleton = VideoAdSingleton.getInstance();
    private Activity activity;
    private MediaPlayer player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keeps the latest MediaPlayer Robolectric creates, which is the one the ad plays.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
        server.serve("/v.mp4", 200, new byte[]{1, 2, 3});
    }

    @Test
    public void loadsAVideoAdOrReportsTheFailure() throws Exception {
        load(videoAd("/v.mp4", true));
        assertTrue(rec.advert instanceof AbsRewardedVideoAd);
        assertTrue(server.requested("/ad?unitId=video-1&mediaKey=media-key"));

        // From here: an /ad answer with no ad, then a video path that answers 404, each a load
        // failure, and a show with nothing loaded, which reports an error.
        server.serve("/ad", "{\"code\": 200, \"message\": \"\"}");
        load(null);
        load(videoAd("/missing.mp4", true));
        singleton.show(activity, rec);
        assertEquals(Arrays.asList("loaded", "loadFailed", "loadFailed", "error"), rec.list);
    }

    @Test
    public void showPlaysTheCachedVideoFullScreen() throws Exception {
        load(videoAd("/v.mp4", true));
        Dialog dialog = show();
        SurfaceView surface = dialog.findViewById(R.id.m4399ad_id_view_ad_content);
        // The test tells each callback registered on the fake holder that the surface exists, as a
        // real surface would on creation.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(dialog.isShowing());
        assertTrue(player.isPlaying());
        // Showing alone yields these four after loaded, so index 4 is the first event of each
        // later step.
        assertEquals(Arrays.asList("loaded", "created", "start", "impressed"), rec.list);
        await(() -> server.requested("/t/videoStart") && server.requested("/t/show"));

        // 3000 ms of looper time equals the media duration set in load(), so the video ends and
        // completed is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("completed", rec.list.get(4));
        await(() -> server.requested("/t/videoEnd"));
    }

    @Test
    public void soundActionAndCloseWhilePlaying() throws Exception {
        load(videoAd("/v.mp4", true));
        Dialog dialog = show();
        View sound = dialog.findViewById(R.id.m4399ad_id_fl_sound_control_container);
        // The first click mutes and selects the control; the second restores full volume and
        // clears the selection.
        sound.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertTrue(sound.isSelected());
        sound.performClick();
        assertEquals(1f, shadowOf(player).getRightVolume(), 0);
        assertFalse(sound.isSelected());

        // The action sends the click tracker and opens the target URL in a new activity.
        dialog.findViewById(R.id.m4399ad_id_ad_action_container_shared).performClick();
        await(() -> server.requested("/t/click"));
        assertEquals(server.url("/target"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Held because the player field follows any newer MediaPlayer; closing must leave this one
        // in the END state.
        MediaPlayer played = player;
        dialog.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        assertEquals(Arrays.asList("loaded", "created", "start", "impressed", "clicked", "hided:false", "dismissed"), rec.list);
    }

    @Test
    public void nonClosableVideoIsClosedOnlyAfterItsEndAsCompleted() throws Exception {
        load(videoAd("/v.mp4", false));
        View close = show().findViewById(R.id.m4399ad_id_view_close_ad);
        assertEquals(View.GONE, close.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Closing after the end reports completed, then hided:true, then dismissed.
        assertEquals(Arrays.asList("completed", "hided:true", "dismissed"), rec.list.subList(4, 7));
    }

    @Test
    public void shownAdGivesErrorAndLoadFetchesTheNext() throws Exception {
        load(videoAd("/v.mp4", true));
        show();
        // The shown ad is used up, so a second show reports an error.
        singleton.show(activity, rec);
        assertEquals("error", rec.list.get(4));

        Object first = rec.advert;
        // load(null) keeps the same /ad answer, yet a new advert object arrives.
        load(null);
        assertEquals("loaded", rec.list.get(5));
        assertNotSame(first, rec.advert);
    }

    @Test
    public void playerErrorClosesWithoutCompletion() throws Exception {
        load(videoAd("/v.mp4", false));
        Dialog dialog = show();
        // A player error closes the dialog with error then dismissed, and neither completed nor
        // hided.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("error", "dismissed"), rec.list.subList(4, 6));
    }

    @Test
    public void firstVideoEndTrackerIsSignedWithThePlay() throws Exception {
        String callback = "http://game.example/reward?id=1";
        // Re-initializes with a video end callback, which the signed tracker must carry.
        AdServerRule.initializer(new AdOptions()).withVideoEndCallback(callback).initialize();
        JSONObject ad = videoAd("/v.mp4", true);
        // Two videoEnd URLs: the first carries planid and udid, the second none, and the exact
        // /t/end2 check at the end shows the second is sent unchanged.
        ad.getJSONObject("track").put("videoEnd", new JSONArray().put(server.url("/t/end1?planid=7&udid=u9")).put(server.url("/t/end2")));
        load(ad);
        show();
        // Plays the full 3000 ms, so playTime and duration both read 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        await(() -> server.requested("/t/end1") && server.requested("/t/end2"));

        Uri end = null;
        for (String r : server.requests) {
            // Recorded entries are path plus query, so url() makes them absolute for Uri.parse;
            // the last match wins.
            if (r.startsWith("/t/end1")) end = Uri.parse(server.url(r));
        }
        assertEquals("3000", end.getQueryParameter("playTime"));
        assertEquals("3000", end.getQueryParameter("duration"));
        assertEquals(callback, end.getQueryParameter("callbackUrl"));
        assertTrue(Long.parseLong(end.getQueryParameter("endTime")) >= Long.parseLong(end.getQueryParameter("startTime")));
        // The sign is the MD5 of planid, udid, playTime, duration and callback URL concatenated,
        // then a fixed key: 7 + u9 + 3000 + 3000 gives the 7u930003000 prefix.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("7u930003000" + callback + "SIGN_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), end.getQueryParameter("sign"));
        assertTrue(server.requests.contains("/t/end2"));
    }

    private JSONObject videoAd(String path, boolean closable) throws Exception {
        JSONObject ad = server.imageAd(16, 9);
        ad.getJSONObject("material").put("type", "video").put("url", server.url(path)).put("width", 1280)
                .put("height", 720).put("closable", closable);
        return ad;
    }

    /** Serves the ad (when given), loads through the singleton and gives the cached videos 3 s of media. */
    private void load(JSONObject ad) throws Exception {
        // Size before this load, so the wait ends on the first new event, success or failure.
        int before = rec.list.size();
        if (ad != null) server.serveAd(ad);
        // The first load of a test initializes the singleton with unit video-1 and the recorder;
        // later ones call load().
        if (rec.list.isEmpty()) {
            singleton.initialize(new AbsRewardedVideoAd.Prototype().withUnitId("video-1").withRequest(new AdRequest()), rec);
        } else {
            singleton.load();
        }
        await(() -> rec.list.size() > before);
        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            // Registered after loading, when the video has been cached: 3000 ms long with a 100 ms
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 100));
        }
    }

    private Dialog show() {
        singleton.show(activity, rec);
        // 100 ms of looper time covers that preparation delay, so the dialog and playback are up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowDialog.getLatestDialog();
    }

    private static class Recorder extends VideoAdListener implements AdLoader.Listener {
        final List<String> list = new CopyOnWriteArrayList<>();
        Advert advert;

        @Override
        public void onAdLoaded(Advert advert) {
            this.advert = advert;
            list.add("loaded");
        }

        @Override
        public void onAdLoadFailed(String message) {
            // Empty messages are recorded as "", so asserting loadFailed or error also proves the
            // message was non-empty.
            list.add(message.isEmpty() ? "" : "loadFailed");
        }

        @Override
        public void onVideoPlayerCreated() {
            list.add("created");
        }

        @Override
        public void onVideoPlayStart() {
            list.add("start");
        }

        @Override
        public void onVideoPlayCompleted() {
            list.add("completed");
        }

        @Override
        public void onAdImpressed() {
            list.add("impressed");
        }

        @Override
        public void onAdClicked() {
            list.add("clicked");
        }

        @Override
        public void onAdHided(boolean completed) {
            list.add("hided:" + completed);
        }

        @Override
        public void onAdDismissed() {
            list.add("dismissed");
        }

        @Override
        public void onAdError(String message) {
            list.add(message.isEmpty() ? "" : "error");
        }
    }
}
