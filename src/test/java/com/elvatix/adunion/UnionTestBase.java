/*
 * Gives each union test a Robolectric activity, a local HTTP server that records report calls,
 * JSON config builders and polling waits. Before each test the server starts on a free port and
 * loadConfig points reportUrl at it, so reports the union sends end up in reports; after the test
 * the server stops. Tests build positions with pos, load them with loadConfig, drive the managers,
 * then watch callbacks with await, settle, tap and Recorder, and check reports with reportLog.
 */
package com.elvatix.adunion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Activity, report server, config and polling shared by the union tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnionTestBase {
    protected Activity activity;
    protected HttpServer server;
    /** query strings received by the report URL, in order */
    protected final List<String> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUpUnion() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system choose a free port, which loadConfig reads back through
        // getAddress; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            // This handler runs on the server's thread while tests read the list, which is why
            // reports is a copy-on-write list.
            reports.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDownUnion() {
        server.stop(0);
    }

    /** Loads a config with platforms "1", "3", "4", "5" and the given positions (see {@link #pos}). */
    protected void loadConfig(String... positions) {
        // The JSON is built by hand with ids inserted unescaped, so ids must not contain quotes or
        // backslashes.
        AdConfigProvider.load(activity, "{\"reportUrl\": \"http://127.0.0.1:" + server.getAddress().getPort()
                + "/report\", \"platforms\": [" + platform("1") + "," + platform("3") + "," + platform("4") + "," + platform("5")
                + "], \"positions\": [" + String.join(",", positions) + "]}");
    }

    protected static String platform(String name) {
        return "{\"name\": \"" + name + "\", \"appId\": \"app" + name + "\", \"appSecret\": \"secret" + name + "\"}";
    }

    /** @param entries "platform=positionId" in the order to try; an empty positionId never fills */
    protected static String pos(String adType, String posId, String... entries) {
        StringBuilder list = new StringBuilder();
        for (String entry : entries) {
            // A limit of -1 keeps a trailing empty part, so "1=" yields positionId ""; an entry
            // with no = has no parts[1] and throws.
            String[] parts = entry.split("=", -1);
            // Commas go only between entries. For example, pos("5", "r", "3=a", "1=") gives a list
            // of two objects, platform 3 with id a and platform 1 with an empty id, both with
            // placementId pl.
            list.append(list.length() == 0 ? "" : ",").append("{\"platformName\": \"").append(parts[0])
                    .append("\", \"positionId\": \"").append(parts[1]).append("\", \"placementId\": \"pl\"}");
        }
        return "{\"adType\": \"" + adType + "\", \"posId\": \"" + posId + "\", \"list\": [" + list + "]}";
    }

    /**
     * Polls the condition about every 10 ms for up to 5 seconds, idling the main looper on each
     * pass so that posted callbacks run on this thread; on timeout it fails with the given name.
     */
    protected static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, so that callbacks that should not come would have come. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition becomes true only after 300 ms, so await idles the looper for that long,
        // well within its 5 second limit.
        await("settle", () -> System.currentTimeMillis() > end);
    }

    /** The reports received so far, each as "event adType platform positionId". */
    protected List<String> reportLog() {
        List<String> log = new ArrayList<>();
        for (String query : reports) {
            // The raw query is placed on a dummy URL only so Uri can parse it; a missing parameter
            // becomes the text null. For example,
            // event=close&adType=5&platform=3&positionId=mtg_cl gives "close 5 3 mtg_cl".
            Uri uri = Uri.parse("http://report/?" + query);
            log.add(uri.getQueryParameter("event") + " " + uri.getQueryParameter("adType") + " "
                    + uri.getQueryParameter("platform") + " " + uri.getQueryParameter("positionId"));
        }
        return log;
    }

    /** Taps the control with this tag in the latest full-screen ad dialog. */
    protected static void tap(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the latest dialog's whole window by tag; if no view has the tag,
        // findViewWithTag gives null and the click throws NullPointerException.
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /** Records every callback of the four union listeners as a short string. */
    protected static class Recorder implements OnAuBannerAdListener, OnAuInterstitialAdListener,
            OnAuFullScreenVideoAdListener, OnAuRewardVideoAdListener {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public View banner;

        public boolean has(String event) {
            return events.contains(event);
        }

        /**
         * Matches by prefix, so count("failed") counts every failure message and count("complete")
         * also counts complete:true.
         */
        public int count(String prefix) {
            int n = 0;
            for (String event : events) {
                n += event.startsWith(prefix) ? 1 : 0;
            }
            return n;
        }

        /**
         * Keeps the banner View so that tests can check its type.
         */
        @Override public void onBannerLoaded(View bannerView) { banner = bannerView; events.add("loaded"); }
        @Override public void onBannerFailed(String msg) { events.add("failed:" + msg); }
        @Override public void onBannerClicked() { events.add("clicked"); }
        @Override public void onBannerClosed() { events.add("closed"); }
        @Override public void onInterstitialLoaded() { events.add("loaded"); }
        @Override public void onInterstitialLoadFailed(String message) { events.add("failed:" + message); }
        @Override public void onInterstitialClicked() { events.add("clicked"); }
        @Override public void onInterstitialClosed() { events.add("closed"); }
        @Override public void onVideoAdLoaded() { events.add("loaded"); }
        @Override public void onVideoAdShow() { events.add("show"); }
        @Override public void onAdVideoBarClick() { events.add("clicked"); }
        @Override public void onVideoAdFailed(String msg) { events.add("failed:" + msg); }
        @Override public void onVideoAdClosed() { events.add("closed"); }
        /**
         * The boolean variant is recorded with its value, so has("complete") matches only the
         * no-argument variant.
         */
        @Override public void onVideoAdComplete(boolean complete) { events.add("complete:" + complete); }
        @Override public void onVideoAdClicked() { events.add("clicked"); }
        @Override public void onVideoAdComplete() { events.add("complete"); }
    }
}
