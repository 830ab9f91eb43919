/*
 * Checks that AdEventTracker turns numeric ad events into requests to tracker URLs, which the
 * AdServerRule test server records by path. One test steps through the plain events one at a time,
 * waiting after each for a new request. Another checks the signed video-end callback, and the last
 * shows that the install tracker waits for the package-added broadcast of the downloaded package.
 */
package cn.m4399.ad.model.track;

import static cn.m4399.ad.AdServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.support.serialize.SerializableJSONArray;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    /**
     * Event argument naming the package the event concerns, under the key the tracker reads.
     */
    private Bundle app(String pkg) {
        Bundle arg = new Bundle();
        arg.putString("KEY_BUNDLE_PACKAGE_NAME", pkg);
        return arg;
    }

    @Test
    public void eachEventSendsItsTrackers() throws Exception {
        AdEventTracker tracker = new AdEventTracker(server.imageAd(1, 1).getJSONObject("track"));
        // Each event code is paired by index with the tracker path it must hit: 1 show, 2 click, 3
        // downloadStart, 4 downloadEnd, 8 install and 20 videoStart.
        int[] events = {1, 2, 3, 4, 8, 20};
        String[] paths = {"show", "click", "downloadStart", "downloadEnd", "install", "videoStart"};
        for (int i = 0; i < events.length; i++) {
            // Counting requests first lets the await spot the one this event sends, since tracking
            // is asynchronous.
            int sent = server.requests.size();
            tracker.onAdEvent(events[i], app("com.example.a"));
            await(() -> server.requests.size() > sent);
            assertEquals("/t/" + paths[i], server.requests.get(sent));
        }
    }

    @Test
    public void videoEndSignsTheMainCallback() throws Exception {
        // Sets the app's own callback URL, which the signed request must carry.
        AdServerRule.initializer(new AdOptions()).withVideoEndCallback("http://app/end?u=1").initialize();
        String main = server.url("/t/main?versionv=1&planid=2&datatraceid=3&udid=4&vid=5&gid=6");
        // Only videoEnd trackers are given: a main URL carrying six query values and an unrelated
        // second URL.
        AdEventTracker tracker = new AdEventTracker(new JSONObject()
                .put("videoEnd", new JSONArray().put(main).put(server.url("/t/other"))));
        Bundle arg = new Bundle();
        // Each value is its key's length, so playTime and duration are 8, startTime is 9 and
        // endTime is 7.
        for (String key : new String[]{"playTime", "duration", "startTime", "endTime"}) {
            arg.putString(key, String.valueOf(key.length()));
        }
        tracker.onAdEvent(21, arg);
        await(() -> server.requested("/t/other") && server.requested("/t/main"));

        // The two requests may arrive in either order, so the main one is picked by its path.
        String sent = server.requests.get(server.requests.get(0).startsWith("/t/main") ? 0 : 1);
        Uri uri = Uri.parse("http://h" + sent);
        // Expected sign input: the main URL's six query values 1 to 6 in order, then playTime 8
        // and duration 8, the callback URL and a fixed key string; the sign is the MD5 of that in
        // UTF-8 as 32 hex digits.
        String signed = "123456" + "8" + "8" + "http://app/end?u=1" + "SIGN_KEY_PLACEHOLDER";
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))),
                uri.getQueryParameter("sign"));
        assertEquals("http://app/end?u=1", uri.getQueryParameter("callbackUrl"));
        assertEquals("8", uri.getQueryParameter("playTime"));
        assertEquals("9", uri.getQueryParameter("startTime"));
        assertEquals("7", uri.getQueryParameter("endTime"));
    }

    @Test
    public void installTrackersAreSentWhenThePackageIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Event 3 sends downloadStart and leaves com.example.b waiting for its install.
        new AdEventTracker(server.imageAd(1, 1).getJSONObject("track")).onAdEvent(3, app("com.example.b"));
        await(() -> server.requested("/t/downloadStart"));

        // as the system delivers it, to the receiver that initialize() registered
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        // Gives a wrongly triggered install tracker time to reach the server before checking that
        // none did.
        Thread.sleep(300);
        assertFalse(server.requested("/t/install"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.b")));
        await(() -> server.requested("/t/install"));
        // Nothing is left stored for com.example.b once its install tracker has been sent.
        assertNull(SerializableJSONArray.remove(app, "m4399_admob_", "com.example.b"));
    }
}
