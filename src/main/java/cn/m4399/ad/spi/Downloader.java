package cn.m4399.ad.spi;

import org.json.JSONObject;

/**
 * A downloader the app hands in (MobileAds.Initializer.withDownloader) to fetch APKs itself.
 */
public interface Downloader {

    /**
     * @param extra the app's details: packageName, appName, iconPath, fileMD5, downloadUrl.
     */
    void download(String url, JSONObject extra, DownloadListener listener);
}
