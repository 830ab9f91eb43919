/*
 * Turns an archetype's unit into a ready Advert in asynchronous steps. load() queries the ad
 * server, onAnswer() checks the JSON answer and picks image or video, and the matching loader
 * downloads the material. onMaterial() then has the archetype incubate it. A failing step ends the
 * load with onAdLoadFailed and a message naming that step.
 */
package cn.m4399.ad.api;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.controller.AdManager;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.support.Callback;
import cn.m4399.support.Result;
import cn.m4399.support.Sdk;
import cn.m4399.support.download.FileDownloader;
import cn.m4399.support.network.NetworkRequest;
import cn.m4399.support.network.NetworkResponse;

import org.json.JSONObject;

/**
 * Loads one ad of an archetype's unit from the ad server (the system property m4399ad.server):
 * GET server/ad?unitId=..&mediaKey=.. answers {"code": 200, "message": "", "ad": {...}}; the
 * ad's image (or video) is downloaded before the archetype incubates the advert.
 */
public class AdLoader {

    /**
     * A loader keeps one listener and one archetype, so every load() call reports to the same
     * pair.
     */
    public interface Listener {
        void onAdLoaded(Advert advert);

        void onAdLoadFailed(String message);
    }

    private final AdArchetype mArchetype;
    private final Listener mListener;

    public AdLoader(AdArchetype archetype, Listener listener) {
        mArchetype = archetype;
        mListener = listener;
    }

    public void load() {
        // Without the m4399ad.server property the default host is used. The unit id and media key
        // become encoded query parameters, e.g. unit u1 and key k give
        // .../ad?unitId=u1&mediaKey=k.
        String url = Uri.parse(System.getProperty("m4399ad.server", "http://ad.server.example") + "/ad")
                .buildUpon()
                .appendQueryParameter("unitId", mArchetype.getUnitId())
                .appendQueryParameter("mediaKey", AdManager.getInstance().getMediaKey())
                .build().toString();
        // Only the response body text is used. A failed request reports the message followed by
        // the code, e.g. message m with code 7 gives "m (7)".
        new NetworkRequest<>(url, NetworkResponse.class, new Callback<NetworkResponse>() {
            @Override
            public void onResult(Result<NetworkResponse> result) {
                if (!result.isSuccess()) {
                    mListener.onAdLoadFailed(result.getMessage() + " (" + result.getCode() + ")");
                    return;
                }
                onAnswer(result.getData().getBody());
            }
        }).execute(new DefaultRetryPolicy());
    }

    private void onAnswer(String body) {
        JSONObject answer;
        // Any parse exception ends the load with its message, before the status checks run.
        try {
            answer = new JSONObject(body);
        } catch (Exception e) {
            mListener.onAdLoadFailed("Bad answer from the ad server: " + e.getMessage());
            return;
        }
        JSONObject ad = answer.optJSONObject("ad");
        // optInt gives 0 for a missing code, so an answer without a code fails too. All three
        // checks share one message, e.g. code 404 with message none gives "No ad: 404 none".
        if (answer.optInt("code") != 200 || ad == null || ad.optJSONObject("material") == null) {
            mListener.onAdLoadFailed("No ad: " + answer.optInt("code") + " " + answer.optString("message"));
            return;
        }
        JSONObject material = ad.optJSONObject("material");
        // Only the type "video" takes the video path; any other or missing type is loaded as an
        // image from the same url field.
        if ("video".equals(material.optString("type"))) {
            loadVideo(ad, material.optString("url"));
        } else {
            loadImage(ad, material.optString("url"));
        }
    }

    private void loadImage(final JSONObject ad, final String url) {
        // Limits of 0 ask Volley for the image at its full decoded size, in ARGB_8888.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap image) {
                onMaterial(new ImageMaterial(ad, image));
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onAdLoadFailed("Download image failed: " + url);
            }
        });
        // The image is not cached, so each load fetches it again.
        request.setShouldCache(false);
        NetworkRequest.queue().add(request);
    }

    /**
     * The video is kept in the cache folder under a name made from its URL.
     */
    private void loadVideo(final JSONObject ad, final String url) {
        // The file name depends only on the URL: e.g. a hash of -1 gives m4399ad_ffffffff.mp4, so
        // loading the same URL again targets the same file.
        final File file = new File(Sdk.getContext().getCacheDir(), "m4399ad_" + Integer.toHexString(url.hashCode()) + ".mp4");
        FileDownloader.download(url, file.getPath(), new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float doneSize, float targetSize) {
            }

            @Override
            public void onFinished(int code) {
                // Finish codes 0 and 1 both count as a usable file; any other code fails the load.
                if (code == 0 || code == 1) {
                    onMaterial(new VideoMaterial(ad, file));
                } else {
                    mListener.onAdLoadFailed("Download video failed: " + url);
                }
            }
        });
    }

    private void onMaterial(AdMaterial material) {
        mListener.onAdLoaded(mArchetype.incubate(material));
    }
}
