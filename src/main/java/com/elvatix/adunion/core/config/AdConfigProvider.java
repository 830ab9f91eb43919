/*
 * Parses the ad configuration JSON into a position table and a platform table, plus a report URL.
 * The whole document is parsed into fresh maps first, and they replace the current ones only after
 * the parse succeeds. A malformed document therefore leaves the previous config in place and
 * initializes nothing. After a successful parse, each platform's SDK is started through
 * InitializeFactory. Readers look positions up by ad type and position id, and platforms by name.
 */
package com.elvatix.adunion.core.config;

import android.content.Context;

import com.elvatix.adunion.business.initializer.sdk.SdkInitializer;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.initializer.InitializeFactory;
import com.elvatix.library.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聚合广告配置：广告位、平台和上报地址。{@link #load(Context, String)} 是聚合广告的入口，
 * 保存配置并初始化配置中的每个平台 SDK
 * <p>广告类型：1 Banner，3 插屏，5 激励视频，6 全屏视频
 */
public class AdConfigProvider {
    private static final String TAG = "AdConfigProvider";

    /**
     * The maps are replaced as a whole by load, never edited in place.
     */
    private static Map<String, AdPositionMeta> positions = new ConcurrentHashMap<>();
    private static Map<String, PlatformData> platforms = new ConcurrentHashMap<>();
    private static String reportUrl;

    /**
     * @param json {"reportUrl": "..", "platforms": [{"name", "appId", "appSecret"}],
     *             "positions": [{"adType", "posId", "list": [{"platformName", "positionId", "placementId"}]}]}
     */
    public static void load(Context context, String json) {
        try {
            JSONObject config = new JSONObject(json);
            Map<String, AdPositionMeta> newPositions = new ConcurrentHashMap<>();
            JSONArray positionArray = config.optJSONArray("positions");
            // The null check in the loop condition turns a missing "positions" array into an empty
            // table.
            for (int i = 0; positionArray != null && i < positionArray.length(); i++) {
                // An element that is not an object throws JSONException, which abandons the whole
                // load.
                JSONObject item = positionArray.getJSONObject(i);
                AdPositionMeta meta = new AdPositionMeta();
                meta.adPositionList = new ArrayList<>();
                JSONArray list = item.optJSONArray("list");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject p = list.getJSONObject(j);
                    AdPosition position = new AdPosition();
                    // optString gives an empty string for missing fields, so a position is never
                    // skipped for an incomplete entry.
                    position.platformName = p.optString("platformName");
                    position.positionId = p.optString("positionId");
                    position.placementId = p.optString("placementId");
                    meta.adPositionList.add(position);
                }
                // For adType "5" and posId "home" the key is "5_home"; a later entry with the same
                // key replaces an earlier one.
                newPositions.put(key(item.optString("adType"), item.optString("posId")), meta);
            }
            Map<String, PlatformData> newPlatforms = new ConcurrentHashMap<>();
            JSONArray platformArray = config.optJSONArray("platforms");
            for (int i = 0; platformArray != null && i < platformArray.length(); i++) {
                JSONObject item = platformArray.getJSONObject(i);
                PlatformData data = new PlatformData();
                data.name = item.optString("name");
                data.appId = item.optString("appId");
                data.appSecret = item.optString("appSecret");
                // Keyed by name, so a duplicate name keeps the last entry.
                newPlatforms.put(data.name, data);
            }
            // The maps and URL are swapped in only after both arrays have parsed.
            positions = newPositions;
            platforms = newPlatforms;
            // The fallback is null, so a config without "reportUrl" leaves reporting off in
            // AdReporter.
            reportUrl = config.optString("reportUrl", null);
        } catch (JSONException e) {
            LogUtils.error(TAG, "config parse failed, " + e.getMessage());
            return;
        }
        // Initialization runs outside the try, so an initializer's exception propagates to the
        // caller of load.
        for (PlatformData data : platforms.values()) {
            SdkInitializer initializer = InitializeFactory.getInstance().createSdk(data);
            // Platforms the factory has no initializer for are logged and skipped, and the rest
            // still start.
            if (initializer == null) {
                LogUtils.error(TAG, "no initializer for platform " + data.name + ", skipped");
                continue;
            }
            initializer.initialize(context, data);
        }
    }

    /**
     * @return the platforms to try for the position, or null when it is not configured
     */
    public static AdPositionMeta getPositionMeta(String adType, String posId) {
        // The lookup uses the same key form as load, so both arguments must match the configured
        // strings exactly.
        return positions.get(key(adType, posId));
    }

    public static PlatformData getPlatformData(String platformName) {
        // ConcurrentHashMap rejects null keys, hence the explicit null check.
        return platformName == null ? null : platforms.get(platformName);
    }

    public static String getReportUrl() {
        return reportUrl;
    }

    private static String key(String adType, String posId) {
        // Plain concatenation; a null argument becomes the text "null" in the key.
        return adType + "_" + posId;
    }
}
