/*
 * Turns an ad's JSON into one of three action kinds (app download or launch, URL browsing, or mini
 * game launch) and carries out the click for that kind. fromJson picks the subclass from the
 * numeric actionType and the matching nested object. Callers then use getActionType and
 * getActionText for the button, inflate to bind detail views through ActionViewBinder, and
 * onAction to act on a click. TargetApk passes its toBundle output to ApkDownloader or launches
 * the installed app through AppLauncher. TargetUrl opens a browser or an in-app page, and
 * TargetMiniGame opens a game link with a web page as its fallback.
 */
package cn.m4399.ad.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.control.ui.TargetBrowseActivityAlias;
import cn.m4399.ad.render.ActionViewBinder;
import cn.m4399.ad.model.track.AdEventListener;
import cn.m4399.support.Checker;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.Sdk;
import cn.m4399.support.serialize.SerializableJSONArray;
import cn.m4399.support.webview.SimpleWebviewDialog;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Ad target action.
 */
public abstract class AdAction implements Serializable {

    /**
     * The action type for internal browser.
     */
    private static final int ACTION_VIEW_INTERNAL_WEBVIEW = 1;

    /**
     * The action value for opening external web explorer.
     */
    private static final int ACTION_VIEW_EXTERNAL_BROWSER = 2;

    /**
     * The action type for installing an APK.
     */
    private static final int ACTION_DOWNLOAD_INSTALL_APK = 6;

    /**
     * The action type for launching a minigame.
     */
    private static final int ACTION_LAUNCH_MINIGAME = 7;

    /**
     * Default url of the Game Center.
     */
    private static final String URL_GAME_CENTER_DOWNLOAD = "http://app.gamecenter.example/app-wap-qd-sdk.html";

    private static final long serialVersionUID = 5402919759195448239L;

    /**
     * Type code chosen by fromJson. TargetUrl.onAction switches on it and isApkType compares it,
     * so a TargetUrl built with any code other than 1 or 2 does nothing on click.
     */
    final int mType;
    /**
     * Short description text. Each subclass constructor fills it from the "description" field, and
     * TargetUrl falls back to its URL when that field is absent.
     */
    String mShortDesc;

    AdAction(int type) {
        mType = type;
    }

    /**
     * Create ad action by type.
     *
     * @param info Original ad object, a json.
     * @return Info of the ad action.
     */
    public static AdAction fromJson(JSONObject info) {
        // A null object yields null. So does an unknown or missing actionType, because optInt
        // returns 0 for a missing key and 0 matches no case, so callers must check the result for
        // null.
        if (null == info) {
            return null;
        }
        int type = info.optInt("actionType");
        switch (type) {
            case ACTION_DOWNLOAD_INSTALL_APK:
                // Each constructor reads its nested object straight away, so the object under the
                // matching key must be present. Types 1 and 2 both read "targetInfo" and differ
                // only in the type they store.
                return new TargetApk(info.optJSONObject("appInfo"));
            case ACTION_VIEW_INTERNAL_WEBVIEW:
                return new TargetUrl(info.optJSONObject("targetInfo"), ACTION_VIEW_INTERNAL_WEBVIEW);
            case ACTION_VIEW_EXTERNAL_BROWSER:
                return new TargetUrl(info.optJSONObject("targetInfo"), ACTION_VIEW_EXTERNAL_BROWSER);
            case ACTION_LAUNCH_MINIGAME:
                return new TargetMiniGame(info.optJSONObject("minigameInfo"));
            default:
                return null;
        }
    }

    /**
     * Binds this action's details into the given container through the ActionViewBinder method for
     * the subclass.
     */
    public abstract void inflate(ViewGroup container);

    public abstract MobileAds.Native.ActionType getActionType();

    public abstract int getActionText();

    /**
     * Perform action event.
     * <p/>
     * For DOWNLOAD_INSTALL_APK type, this method downloads and installs the APK or launches the installed app,
     * otherwise, launch ad target with external browsers, internal WebView, or etc.
     *
     * @param context Context.
     */
    public abstract void onAction(Context context, AdEventListener listener);

    /**
     * The keys written here are the ones ApkDownloader reads back. TargetUrl puts only its URL,
     * and TargetMiniGame returns an empty bundle.
     */
    public abstract Bundle toBundle();

    public final String getShortDesc() {
        return mShortDesc;
    }

    /**
     * True only for type 6, and TargetApk is the only subclass built with that type.
     */
    public boolean isApkType() {
        return mType == ACTION_DOWNLOAD_INSTALL_APK;
    }

    /**
     * Download, install and launch APK of app or package.
     */
    public static class TargetApk extends AdAction {

        private static final long serialVersionUID = 1669841314725269636L;

        private final String mPkgName;

        private final int mVersionCode;

        /**
         * App icon.
         */
        private final String mAppIcon;

        private final String mApkMd5;

        private final String mApkUrl;

        private final String mAppName;

        private final long mSizeInByte;

        private final long mAmountDownload;

        /**
         * Short label information.
         */
        private final SerializableJSONArray mLabels;

        /**
         * Urls for game snapshots.
         */
        private final SerializableJSONArray mScreenShots;

        /**
         * Long game introduce.
         */
        private final String mLongDesc;

        /**
         * Missing string fields become "" and missing numbers become 0, so a JSON without "pkg"
         * gives an empty package name. "detail" is read with optString and no explicit default.
         */
        TargetApk(JSONObject app) {
            super(ACTION_DOWNLOAD_INSTALL_APK);

            mPkgName = app.optString("pkg", "");
            mVersionCode = app.optInt("versionCode", 0);
            mAppIcon = app.optString("icon", "");
            mApkMd5 = app.optString("md5", "");
            mApkUrl = app.optString("downloadUrl", "");
            mAppName = app.optString("appName", "");
            mShortDesc = app.optString("description", "");
            mSizeInByte = app.optLong("size");
            mAmountDownload = app.optLong("downloadTimes");
            mLabels = SerializableJSONArray.fromJSONObject(app, "tags");
            mScreenShots = SerializableJSONArray.fromJSONObject(app, "imgs");
            mLongDesc = app.optString("detail");

        }

        @Override
        public void inflate(ViewGroup container) {
            new ActionViewBinder().bindApk(this, container);
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            // Uses the same installed check as onAction, so the label reads Play exactly when a
            // click would launch rather than download, as long as the install state doesn't change
            // in between.
            return isAppInstalled() ? MobileAds.Native.ActionType.Play : MobileAds.Native.ActionType.Download;
        }

        @Override
        public int getActionText() {
            return isAppInstalled() ? R.string.m4399ad_action_play : R.string.m4399ad_action_download_immediately;
        }

        public boolean isAppInstalled() {
            // Delegates to Checker with both the package name and the version code from the ad.
            // The result drives getActionType, getActionText and onAction alike.
            return Checker.isPackageVersionAtLeast(mPkgName, mVersionCode);
        }

        @Override
        public void onAction(Context context, AdEventListener listener) {
            if (isAppInstalled()) {
                // When AppLauncher fails, its message resource is shown as a short toast. Success
                // shows nothing.
                Result status = new AppLauncher().launchApp(context, mPkgName);
                if (!status.isSuccess()) {
                    Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The bundle is rebuilt on every click. The downloader itself skips a URL it is
                // already fetching.
                new ApkDownloader().download(context, toBundle(), listener);
            }
        }

        @Override
        public Bundle toBundle() {
            Bundle result = new Bundle();
            // ApkDownloader reads back the two upper-case keys, and the URL also serves as its
            // duplicate-download key. The camel-case keys supply the app name for toasts and the
            // expected MD5. When an external downloader is configured, the whole bundle is passed
            // to it as JSON.
            result.putString("KEY_BUNDLE_PACKAGE_NAME", mPkgName);
            result.putString("KEY_BUNDLE_NORMAL_URL", mApkUrl);

            result.putString("packageName", mPkgName);
            result.putString("appName", mAppName);
            result.putString("iconPath", mAppIcon);
            result.putString("fileMD5", mApkMd5);
            result.putString("downloadUrl", mApkUrl);

            return result;
        }

        public String getAppIcon() {
            return mAppIcon;
        }

        public long getSizeInByte() {
            return mSizeInByte;
        }

        public long getAmountDownload() {
            return mAmountDownload;
        }

        public SerializableJSONArray getLabels() {
            return mLabels;
        }

        public SerializableJSONArray getScreenShots() {
            return mScreenShots;
        }

        public String getLongDesc() {
            return mLongDesc;
        }

        public String getAppName() {
            return mAppName;
        }

        public String getIconUrl() {
            return mAppIcon;
        }

        @NonNull
        @Override
        public String toString() {
            return "TargetApk{" +
                    "mPkgName='" + mPkgName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    ", mAppIcon='" + mAppIcon + '\'' +
                    ", mApkMd5='" + mApkMd5 + '\'' +
                    ", mApkUrl='" + mApkUrl + '\'' +
                    ", mAppName='" + mAppName + '\'' +
                    ", mSizeInByte=" + mSizeInByte +
                    ", mAmountDownload=" + mAmountDownload +
                    ", mLabels=" + mLabels +
                    ", mScreenShots=" + mScreenShots +
                    ", mLongDesc='" + mLongDesc + '\'' +
                    '}';
        }
    }

    /**
     * Open url in Android system, like WebView or external explore of Android or other system APPs.
     */
    public static class TargetUrl extends AdAction {

        private static final long serialVersionUID = 6159213719927018535L;

        private final String mUrl;

        TargetUrl(JSONObject targetInfo, int type) {
            super(type);

            // A missing "url" becomes "", and the description defaults to the URL, so when neither
            // field is present both are empty.
            mUrl = targetInfo.optString("url", "");
            mShortDesc = targetInfo.optString("description", mUrl);
        }

        @Override
        public void inflate(ViewGroup container) {
            new ActionViewBinder().bindUrl(this, container);
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Browse;
        }

        @Override
        public int getActionText() {
            return R.string.m4399ad_action_browse;
        }

        @Override
        public void onAction(Context context, AdEventListener listener) {
            // Type 2 hands the URL to the system through doSysAction, which uses the SDK's global
            // context and ignores the one passed in. Type 1 opens the in-app browse activity with
            // the passed context, and any other type is ignored.
            switch (mType) {
                case ACTION_VIEW_EXTERNAL_BROWSER:
                    doSysAction(Uri.parse(toBundle().getString("KEY_BUNDLE_NORMAL_URL")));
                    break;
                case ACTION_VIEW_INTERNAL_WEBVIEW:
                    doBrowse(context);
                    break;
                default:
            }
        }

        private void doBrowse(Context context) {
            Intent intent = new Intent(context, TargetBrowseActivityAlias.class);
            // The URL travels to the browse activity as an intent extra under this key.
            intent.putExtra("cn.m4399.ad.KEY_TARGET_URL", mUrl);
            context.startActivity(intent);
        }

        @Override
        public Bundle toBundle() {
            Bundle result = new Bundle();
            result.putString("KEY_BUNDLE_NORMAL_URL", mUrl);
            return result;
        }

        public String getUrlDesc() {
            return mShortDesc;
        }
    }

    public static class TargetMiniGame extends AdAction {

        private static final long serialVersionUID = 6997086236703203474L;

        private final String mGameId;
        private final String mGameName;

        private final String mIconUrl;

        TargetMiniGame(JSONObject info) {
            super(ACTION_LAUNCH_MINIGAME);

            // Every field defaults to "" when absent, so a missing game id still produces a link,
            // with an empty id.
            mGameId = info.optString("gameId", "");
            mGameName = info.optString("gameName", "");
            mIconUrl = info.optString("icon", "");
            mShortDesc = info.optString("description", "");
        }

        @Override
        public void inflate(ViewGroup container) {
            new ActionViewBinder().bindMiniGame(this, container);
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Play;
        }

        @Override
        public int getActionText() {
            return R.string.m4399ad_action_play;
        }

        @Override
        public void onAction(Context context, AdEventListener listener) {
            // Result code 21 from AppLauncher means no activity resolved the link. Any other
            // failure carries its own message resource.
            Result status = new AppLauncher().launchMiniGame(context, mGameId);
            if (status.isSuccess()) {
                return;
            }

            // 21: no app can handle the mini game link
            if (status.getCode() == 21) {
                // The dialog loads the game center download page so the user can get an app that
                // handles the link.
                new SimpleWebviewDialog(context, URL_GAME_CENTER_DOWNLOAD).show();
            } else {
                Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public Bundle toBundle() {
            // The mini game action carries no download data, so its bundle is empty.
            return new Bundle();
        }

        public String getGameName() {
            return mGameName;
        }

        public String getGameIcon() {
            return mIconUrl;
        }

        public String getGameDesc() {
            return mShortDesc;
        }
    }

    /**
     * Starts a view intent through the SDK's global context. The new-task flag is required when
     * starting an activity from a non-Activity context. Any exception, such as no app handling the
     * URI, is logged and reported with a toast instead of reaching the caller.
     */
    private static void doSysAction(Uri uriData) {
        try {
            Intent action = new Intent(Intent.ACTION_VIEW, uriData);
            action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Sdk.getContext().startActivity(action);
        } catch (Exception e) {
            Logger.error("Execute intent action failed: %s", e.getMessage());
            Toast.makeText(Sdk.getContext(), R.string.m4399ad_message_exe_action_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
