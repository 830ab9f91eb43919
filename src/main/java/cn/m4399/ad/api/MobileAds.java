package cn.m4399.ad.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.m4399.ad.controller.AdManager;
import cn.m4399.ad.model.track.PackageAddedReceiver;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;

public class MobileAds {

    /**
     * Collects the SDK settings; initialize() makes them current.
     */
    public static class Initializer {
        /** The application the install receiver is registered on. */
        private static Context sReceiverApp;
        private final Context mContext;
        private AdOptions mOptions = new AdOptions();
        private AdMedia mMedia = new AdMedia();
        private Downloader mDownloader;
        private String mVideoEndCallback = "";

        public Initializer(Context context) {
            mContext = context;
        }

        public Initializer withOptions(AdOptions options) {
            mOptions = options;
            return this;
        }

        public Initializer withMedia(AdMedia media) {
            mMedia = media;
            return this;
        }

        public Initializer withRequest(AdRequest request) {
            return this;
        }

        /**
         * APKs of download ads go through this downloader instead of the SDK's own.
         */
        public Initializer withDownloader(Downloader downloader) {
            mDownloader = downloader;
            return this;
        }

        /**
         * The app's URL passed on (signed) with the video-end tracker.
         */
        public Initializer withVideoEndCallback(String callback) {
            mVideoEndCallback = callback;
            return this;
        }

        public void initialize() {
            Sdk.init(mContext);
            Logger.setDebuggable(mOptions.isDebuggable());
            AdManager.getInstance().init(mOptions, mMedia, mDownloader, mVideoEndCallback);
            // apps targeting API 26+ get PACKAGE_ADDED only in a receiver registered at run time
            Context app = mContext.getApplicationContext();
            if (sReceiverApp != app) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                filter.addDataScheme("package");
                app.registerReceiver(new PackageAddedReceiver(), filter);
                sReceiverApp = app;
            }
        }
    }

    public static class Native {
        public enum ActionType {
            Download, Play, Browse
        }
    }
}
