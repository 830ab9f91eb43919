/*
 * Sends ad events as GET requests to the configured report URL. Each event, the ad type, and the
 * position's platform and position id are added as query parameters. Sending happens on one shared
 * background thread, and the response body is ignored. Nothing is sent when no report URL is
 * configured or the position is null.
 */
package com.elvatix.adunion.core.report;

import android.net.Uri;

import com.elvatix.adunion.core.config.AdConfigProvider;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告事件上报：向配置的 reportUrl 发送一个 GET 请求（后台线程），失败只记录日志
 */
public class AdReporter {
    private static final String TAG = "AdReporter";
    /**
     * A single thread sends the reports one at a time, in the order they were queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void reportRequest(AdPosition position, String adType) {
        report("request", position, adType);
    }

    public static void reportLoaded(AdPosition position, String adType) {
        report("loaded", position, adType);
    }

    public static void reportShow(AdPosition position, String adType) {
        report("show", position, adType);
    }

    public static void reportClick(AdPosition position, String adType) {
        report("click", position, adType);
    }

    public static void reportFailed(AdPosition position, String adType) {
        report("failed", position, adType);
    }

    public static void reportComplete(AdPosition position, String adType) {
        report("complete", position, adType);
    }

    public static void reportClose(AdPosition position, String adType) {
        report("close", position, adType);
    }

    private static void report(String event, AdPosition position, String adType) {
        String reportUrl = AdConfigProvider.getReportUrl();
        // Reporting stays off until AdConfigProvider has loaded a config with a non-empty
        // reportUrl.
        if (reportUrl == null || reportUrl.isEmpty() || position == null) {
            return;
        }
        try {
            // The query values are encoded by Uri.Builder. For event "show", ad type "3", platform
            // "a" and position "p", the URL gains event=show&adType=3&platform=a&positionId=p. The
            // placementId is not sent.
            final String url = Uri.parse(reportUrl).buildUpon()
                    .appendQueryParameter("event", event)
                    .appendQueryParameter("adType", adType)
                    .appendQueryParameter("platform", position.platformName)
                    .appendQueryParameter("positionId", position.positionId)
                    .build().toString();
            // Building the URL happens on the caller's thread, and only the network call runs on
            // the executor.
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    send(url);
                }
            });
        } catch (Exception e) {
            // A failure while building the URL is logged, not thrown.
            LogUtils.error(TAG, "report " + event + " failed, " + e.getMessage());
        }
    }

    private static void send(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and read timeouts are 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode is what actually sends the request; the status is only logged.
            LogUtils.debug(TAG, "report " + url + " -> " + connection.getResponseCode());
        } catch (Exception e) {
            LogUtils.error(TAG, "report " + url + " failed, " + e.getMessage());
        } finally {
            if (connection != null) {
                // Disconnect runs on every path once a connection object exists.
                connection.disconnect();
            }
        }
    }
}
