package cn.m4399.ad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.MobileAds;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: plays the ad server, the image host and the tracking URLs with a JDK HttpServer on
 * 127.0.0.1 (port 0), points the m4399ad.server property at it and initializes the SDK.
 * Paths not served answer 404; every request (path and query) is recorded.
 */
public class AdServerRule extends ExternalResource {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestURI().toString());
            byte[] body = bodies.getOrDefault(path, new byte[0]);
            ex.sendResponseHeaders(codes.getOrDefault(path, 404), body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("m4399ad.server", url(""));
        init(new AdOptions().debuggable(true).ifShowNetworkWarning(false));
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("m4399ad.server");
    }

    public static MobileAds.Initializer initializer(AdOptions options) {
        return new MobileAds.Initializer(RuntimeEnvironment.getApplication()).withOptions(options)
                .withMedia(new AdMedia().withType(AdMedia.Type.App).withKey("media-key"));
    }

    public static void init(AdOptions options) {
        initializer(options).initialize();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void serve(String path, int code, byte[] body) {
        bodies.put(path, body);
        codes.put(path, code);
    }

    public void serve(String path, String body) {
        serve(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers /ad with code 200 and the ad. */
    public void serveAd(JSONObject ad) throws Exception {
        serve("/ad", new JSONObject().put("code", 200).put("message", "").put("ad", ad).toString());
    }

    /**
     * An image ad (the PNG served at /img.png) with a browser action to /target and each tracker
     * event at /t/&lt;event&gt;.
     */
    public JSONObject imageAd(int width, int height) throws Exception {
        serve("/img.png", 200, png(width, height));
        JSONObject track = new JSONObject();
        for (String e : new String[]{"show", "click", "videoStart", "videoEnd", "downloadStart", "downloadEnd", "install"}) {
            track.put(e, new org.json.JSONArray().put(url("/t/" + e)));
        }
        return new JSONObject()
                .put("material", new JSONObject().put("type", "image").put("url", url("/img.png"))
                        .put("width", width).put("height", height).put("closable", true))
                .put("actionType", 2)
                .put("targetInfo", new JSONObject().put("url", url("/target")).put("description", "Target"))
                .put("track", track);
    }

    /** Loads through AdLoader and waits for the advert. */
    public static Advert load(AdArchetype archetype) {
        final Advert[] loaded = new Advert[1];
        final String[] error = new String[1];
        new AdLoader(archetype, new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                loaded[0] = advert;
            }

            @Override
            public void onAdLoadFailed(String message) {
                error[0] = message;
            }
        }).load();
        await(() -> loaded[0] != null || error[0] != null);
        assertNotNull(error[0], loaded[0]);
        return loaded[0];
    }

    public boolean requested(String prefix) {
        for (String r : requests) {
            if (r.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds (fails after 5 s). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** An AdListener that records its calls, e.g. "impressed", "hided:true", "error:msg". */
    public static class Events extends AdListener {
        public final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onAdImpressed() {
            list.add("impressed");
        }

        @Override
        public void onAdClicked() {
            list.add("clicked");
        }

        @Override
        public void onAdHided(boolean dismiss) {
            list.add("hided:" + dismiss);
        }

        @Override
        public void onAdDismissed() {
            list.add("dismissed");
        }

        @Override
        public void onAdError(String message) {
            list.add("error:" + message);
        }
    }

    public static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
