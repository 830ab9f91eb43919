/*
 * Holds the settings that MobileAds.Initializer passes to init(), as one process-wide instance.
 * Until init() runs, the defaults apply: new AdOptions, an empty media key, no downloader and an
 * empty callback. The folder and package getters also need Sdk to have a context.
 */
package cn.m4399.ad.controller;

import java.io.File;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.Sdk;

/**
 * The settings the SDK was initialized with.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private AdOptions mOptions = new AdOptions();
    private AdMedia mMedia = new AdMedia();
    private Downloader mDownloader;
    private String mVideoEndCallback = "";

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(AdOptions options, AdMedia media, Downloader downloader, String videoEndCallback) {
        mOptions = options;
        mMedia = media;
        mDownloader = downloader;
        // A null callback is stored as empty, so getVideoEndCallback never returns null.
        mVideoEndCallback = videoEndCallback == null ? "" : videoEndCallback;
    }

    public boolean isShowStatusBar() {
        return mOptions.isShowStatusBar();
    }

    public boolean isShowNetworkWarning() {
        return mOptions.isShowNetworkWarning();
    }

    public String getMediaKey() {
        return mMedia.getKey();
    }

    /**
     * @return the app's downloader, null when none was handed in.
     */
    public Downloader getDownloader() {
        return mDownloader;
    }

    /**
     * APKs are kept here; the FileProvider shares this folder with the installer.
     */
    public String getDownloadDir() {
        // Only builds the path under the app's files folder; the folder is not created here.
        return new File(Sdk.getContext().getFilesDir(), "m4399ad").getAbsolutePath();
    }

    public String getPkgName() {
        return Sdk.getContext().getPackageName();
    }

    public String getVideoEndCallback() {
        return mVideoEndCallback;
    }
}
