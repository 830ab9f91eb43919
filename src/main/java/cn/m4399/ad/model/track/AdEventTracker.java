/*
 * Holds the tracking URLs for each kind of ad event, read from a JSON object, and sends a network
 * request to each URL when onAdEvent receives the matching event code. Each request's result is
 * only logged. The first video-end URL gets extra handling: playback values from the event Bundle
 * and a callback URL from AdManager are added to it, along with an MD5 signature over selected
 * values. On download start, the installation URLs are also saved under the package name carried
 * in the Bundle. The class is Serializable, so the URL lists travel with the instance.
 */
package cn.m4399.ad.model.track;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.m4399.ad.controller.AdManager;
import cn.m4399.support.Callback;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.Sdk;
import cn.m4399.support.network.NetworkRequest;
import cn.m4399.support.network.NetworkResponse;
import cn.m4399.support.serialize.SerializableJSONArray;

import com.android.volley.DefaultRetryPolicy;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * URLs need to be notified to server.
 */
public class AdEventTracker implements AdEventListener, Serializable {

    /**
     * One list per event kind. The lists are read only in onAdEvent, and the code that reads them
     * skips a null list.
     */
    private final SerializableJSONArray mShowTrackers;
    private final SerializableJSONArray mClickTrackers;
    private final SerializableJSONArray mVideoStartTrackers;
    private final SerializableJSONArray mVideoEndTrackers;
    private final SerializableJSONArray mDownloadStartTrackers;
    private final SerializableJSONArray mDownloadEndTrackers;
    private final SerializableJSONArray mInstallationTrackers;

    public AdEventTracker(JSONObject track) {
        mShowTrackers = SerializableJSONArray.fromJSONObject(track, "show");
        mClickTrackers = SerializableJSONArray.fromJSONObject(track, "click");
        mVideoStartTrackers = SerializableJSONArray.fromJSONObject(track, "videoStart");
        mVideoEndTrackers = SerializableJSONArray.fromJSONObject(track, "videoEnd");
        mDownloadStartTrackers = SerializableJSONArray.fromJSONObject(track, "downloadStart");
        mDownloadEndTrackers = SerializableJSONArray.fromJSONObject(track, "downloadEnd");
        mInstallationTrackers = SerializableJSONArray.fromJSONObject(track, "install");
    }

    /**
     * Sends one URL and ignores the outcome apart from a debug log. A null or empty URL is
     * skipped. Each run of whitespace becomes a single %20, so "a b  c" becomes "a%20b%20c".
     */
    private static void broadcast(final String url) {
        if (TextUtils.isEmpty(url)) return;

        NetworkRequest<NetworkResponse> req = new NetworkRequest<>(url.replaceAll("\\s+", "%20"), NetworkResponse.class,
                new Callback<NetworkResponse>() {
                    @Override
                    public void onResult(Result<NetworkResponse> result) {
                        Logger.debugWtf("%s, %s, notify success?: %s",
                                url, result, result.isSuccess());
                    }
                });
        req.execute(new DefaultRetryPolicy());
    }

    /**
     * Builds the signed video-end request. The signed text joins six query values from the
     * callback URL, then playTime, duration, the raw callback URL from AdManager and the salt, in
     * that order; any change to the order changes the signature. The request itself carries the
     * URL-encoded callback instead.
     */
    private void broadcastMainCallback(String callback, Bundle arg) {
        if (TextUtils.isEmpty(callback)) return;

        // salt appended to the signed content
        final String key = "SIGN_KEY_PLACEHOLDER";

        StringBuilder sb = new StringBuilder();
        Uri uri = Uri.parse(callback);
        // A missing parameter contributes "" (see query), so it adds nothing to the signed text.
        sb.append(query(uri, "versionv"))
                .append(query(uri, "planid"))
                .append(query(uri, "datatraceid"))
                .append(query(uri, "udid"))
                .append(query(uri, "vid"))
                .append(query(uri, "gid"));
        // Reading the Bundle requires arg to be non-null.
        String playTime = query(arg, "playTime");
        sb.append(playTime);
        String duration = query(arg, "duration");
        sb.append(duration);
        String videoEndCallback = AdManager.getInstance().getVideoEndCallback();
        sb.append(videoEndCallback)
                .append(key);

        StringBuilder request = new StringBuilder();
        // Encoding runs after the raw value has already gone into the signed text, so the
        // signature covers the unencoded URL.
        try {
            videoEndCallback = URLEncoder.encode(videoEndCallback, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.append(callback) // original callback
                .append("&")
                .append("playTime")
                .append("=")
                .append(playTime)
                .append("&")
                .append("duration")
                .append("=")
                .append(duration)
                .append("&")
                .append("callbackUrl")
                .append("=")
                .append(videoEndCallback) // videoEndCallback
                .append("&")
                .append("sign")
                .append("=")
                .append(md5Sign(sb.toString()))
                .append("&")
                .append("startTime")
                .append("=")
                .append(query(arg, "startTime"))
                .append("&")
                .append("endTime")
                .append("=")
                .append(query(arg, "endTime"));

        broadcast(request.toString());
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters. Returns null for
     * empty content or when the digest throws.
     */
    private String md5Sign(String content) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes("UTF-8"));
            byte[] mds = md.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < mds.length; i++) {
                int val = mds[i];
                // Bytes are signed, so -1 becomes 255 and prints as "ff".
                if (val < 0) {
                    val = 256 + val;
                }
                // Pads single-digit values so every byte takes two characters, e.g. 10 becomes
                // "0a".
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Package-private helper that sends every entry of a list and ignores a null list. optString
     * returns "" for a missing entry, which broadcast then skips.
     */
    static void multicast(JSONArray trackers) {
        if (trackers == null) return;

        for (int i = 0; i < trackers.length(); i++) {
            broadcast(trackers.optString(i));
        }
    }

    /**
     * Only index 0 goes through the signed path; every later video-end URL is sent plainly.
     */
    private void multicastVideoEnd(Bundle arg) {
        if (null != mVideoEndTrackers) {
            for (int i = 0; i < mVideoEndTrackers.length(); i++) {
                String callback = mVideoEndTrackers.optString(i);
                if (0 == i) {
                    broadcastMainCallback(callback, arg);
                } else {
                    broadcast(callback);
                }
            }
        }
    }

    /**
     * Maps an absent parameter to "" so concatenation never inserts the text "null".
     */
    private String query(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return null == value ? "" : value;
    }

    @Override
    public void onAdEvent(int event, Bundle arg) {
        Logger.debugWtf("=======+++++++++ ****** =================: %s", event);
        // Event codes map to lists as follows: 1 show, 2 click, 3 download start, 4 download end,
        // 8 install, 20 video start, 21 video end.
        switch (event) {
            case 1:
                multicast(mShowTrackers);
                break;
            case 2:
                multicast(mClickTrackers);
                break;
            case 3:
                multicast(mDownloadStartTrackers);
                // Besides firing the download-start URLs, persists the install URLs keyed by the
                // package name in arg, which must be non-null for code 3.
                SerializableJSONArray trackers = mInstallationTrackers;
                if (trackers != null) {
                    trackers.save(Sdk.getContext(),
                            "m4399_admob_",
                            arg.getString("KEY_BUNDLE_PACKAGE_NAME"));
                }
                break;
            case 4:
                multicast(mDownloadEndTrackers);
                break;
            case 8:
                multicast(mInstallationTrackers);
                break;
            case 20:
                multicast(mVideoStartTrackers);
                break;
            case 21:
                multicastVideoEnd(arg);
                break;
            // Unknown codes are only logged and send nothing.
            default:
                Logger.wtf("Unsupported ad event type: %s, %s", event, arg);
        }
    }

    private String query(Bundle bundle, String key) {
        String value = bundle.getString(key);
        return null == value ? "" : value;
    }
}
