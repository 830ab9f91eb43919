/*
 * Downloads an ad's APK either through a host-supplied Downloader or through the built-in
 * FileDownloader, and installs it in the built-in case. download checks the shared downloadingUrls
 * set to refuse a second fetch of the same URL. It prefers an external downloader from AdManager
 * and otherwise asks the user to confirm before calling downloadInternal. Both paths report to the
 * AdEventListener with event codes 3, 4 and 5 and remove the URL from the set when the download
 * finishes. The internal path also checks the APK's package name, install state and MD5 before
 * handing it to the system installer.
 */
package cn.m4399.ad.model.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.ad.control.ui.NetworkConfirmDialog;
import cn.m4399.ad.controller.AdManager;
import cn.m4399.ad.model.track.AdEventListener;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.Checker;
import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;
import cn.m4399.support.download.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloader {

    /**
     * Static, so every ApkDownloader instance shares it. A URL is added just before its download
     * starts and removed in onFinished, which lets download skip repeated clicks while that fetch
     * runs.
     */
    public static final HashSet<String> downloadingUrls = new HashSet<>();

    public ApkDownloader() {
    }

    /**
     * Empties the set, so URLs whose downloads never reported onFinished can be fetched again.
     */
    public static void clearDownloading() {
        downloadingUrls.clear();
    }

    private DownloadListener createExternalListener(final String url, final Bundle bundle,
                                                    final AdEventListener listener) {
        return new DownloadListener() {
            @Override
            public void onStart() {
                Logger.info("================> External downloader: start download");
                showFormattedMessage(R.string.m4399ad_message_start_download, bundle.getString("appName"));

                // Event 3 goes out with the same bundle that was passed to download.
                listener.onAdEvent(3, bundle);
            }

            @Override
            public void onProgress(float doneSize, float targetSize) {
                Logger.info("================> External downloader: notify progress");
            }

            @Override
            public void onFinished(int code) {
                downloadingUrls.remove(url);

                Logger.info("================> External downloader: download finished with code %s", code);
                // codes other than 0 and 1 mean the download failed
                if (code == 0 || code == 1) {
                    if (code == 0) {
                        listener.onAdEvent(4, bundle);
                    }
                    return;
                }

                showMessage(R.string.m4399ad_message_download_failed);
                listener.onAdEvent(5, bundle);
            }
        };
    }

    /**
     * Get URL of APK from AdAction, download APK, then resume package installation
     * flow if the downloading process is finished.
     *
     * @param context Context.
     */
    void download(Context context, final Bundle bundle, final AdEventListener listener) {
        // This is the key TargetApk.toBundle writes. It serves as the duplicate-download key and
        // as the seed for the file name in buildApkPath.
        String url = bundle.getString("KEY_BUNDLE_NORMAL_URL");

        // A second click while the same URL is downloading only shows a toast naming the app.
        if (downloadingUrls.contains(url)) {
            Logger.verbose("<+++++++++++++++++++++++++++++>");
            showFormattedMessage(R.string.m4399ad_message_downloading, bundle.getString("appName"));
            return;
        }

        final Downloader downloader = AdManager.getInstance().getDownloader();
        Logger.info("Will use external downloader?: %s, extra params: %s", null != downloader, bundle);

        if (null != downloader) {
            // The URL is marked before the call, so an onFinished that fires during the call still
            // finds it and removes it.
            downloadingUrls.add(url);
            downloader.download(url, bundleToJson(bundle), createExternalListener(url, bundle, listener));
            return;
        }

        // Allow to use mobile network to download?
        if (Checker.isContextAlive(context)) {
            NetworkConfirmDialog.confirm((Activity) context, new int[]{R.string.m4399ad_dialog_title_confirm_download,
                            R.string.m4399ad_action_download, R.string.m4399ad_action_cancel},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                // The URL is marked only when the user taps the positive button.
                                // Cancelling leaves the set unchanged, so a later click asks
                                // again.
                                downloadingUrls.add(url);
                                downloadInternal(url, bundle, listener);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Copies every bundle entry into a JSON object. A value JSONObject rejects drops only that
     * key, and the remaining keys are still copied.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject result = new JSONObject();

        for (String key : bundle.keySet()) {
            try {
                result.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private void downloadInternal(final String url, final Bundle bundle, final AdEventListener listener) {
        // The path is fixed before the download starts so the listener can verify and install the
        // same file afterwards.
        final String apkPath = buildApkPath(url);

        DownloadListener internalListener = new DownloadListener() {
            @Override
            public void onStart() {
                Logger.info("================> Internal downloader: start download");
                showFormattedMessage(R.string.m4399ad_message_start_download, bundle.getString("appName"));
                listener.onAdEvent(3, bundle);
            }

            @Override
            public void onProgress(float doneSize, float targetSize) {
            }

            @Override
            public void onFinished(int code) {
                Logger.info("================> Internal downloader: download finished with code %s", code);
                downloadingUrls.remove(url);

                // Codes 0 and 1 both lead to verification and install. Only code 0 also sends
                // event 4.
                if (code == 0 || code == 1) {
                    if (code == 0) {
                        listener.onAdEvent(4, bundle);
                    }

                    // verify apk
                    String pkgName = FileDownloader.getApkPackageName(getContext(), apkPath);
                    // Installs only when the file yields a package name, that package is not
                    // installed yet, and the MD5 matches. Otherwise it shows a corrupted-file
                    // toast and deletes the file, and this also happens when the app was installed
                    // in the meantime.
                    if (!TextUtils.isEmpty(pkgName) && !Checker.isPackageInstalled(pkgName)
                            && isMd5Matched(apkPath, bundle.getString("fileMD5"))) {
                        installApk(apkPath);
                    } else {
                        showMessage(R.string.m4399ad_error_corrupted_apk_file);
                        FileDownloader.delete(apkPath);
                    }
                } else {
                    showMessage(R.string.m4399ad_message_download_failed);
                    listener.onAdEvent(5, bundle);
                }
            }
        };

        FileDownloader.download(url, apkPath, internalListener);
    }

    /**
     * An empty or null expected hash counts as a match. The file is read in 8 KB blocks, and %032x
     * pads with leading zeros, which BigInteger drops, so a digest starting with byte 0x0a still
     * gives 32 characters beginning "0a". Any read or digest error counts as a mismatch.
     */
    private boolean isMd5Matched(String path, String expectedMd5) {
        if (TextUtils.isEmpty(expectedMd5)) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            String actual = String.format("%032x", new BigInteger(1, digest.digest()));
            return actual.equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            Logger.error("Compute apk md5 failed: %s", e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Folds the URL into a long with h = 17 * h + char, so equal URLs always map to the same file.
     * For "ab" the steps are 97, then 17 * 97 + 98 = 1747, giving m4399ad_1747.apk in the download
     * directory. Long URLs wrap around silently, and the result stays deterministic.
     */
    private String buildApkPath(String url) {
        long hashCode = 0;
        for (int i = 0; i < url.length(); i++) {
            hashCode = 17 * hashCode + url.charAt(i);
        }

        return AdManager.getInstance().getDownloadDir() + File.separator +
                "m4399ad_" + Math.abs(hashCode) + ".apk";
    }

    private void installApk(String apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(apkFile);
        // From Android N, apps targeting N or later may not pass file URIs to other apps. The file
        // is therefore shared through the FileProvider registered under the package name plus
        // ".FileProvider", with read permission granted to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(getContext(),
                    AdManager.getInstance().getPkgName() + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // A failed start is only logged with the package, target SDK and system version. The user
        // sees no message.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, system version: %s",
                    e.getMessage(), AdManager.getInstance().getPkgName(),
                    getContext().getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
        }
    }

    private void showMessage(int msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showFormattedMessage(int id, String appName) {
        Context context = getContext();
        Toast.makeText(context, context.getString(id, appName), Toast.LENGTH_SHORT).show();
    }

    /**
     * Toasts and installs all use the SDK's global context, not the context passed to download.
     */
    private Context getContext() {
        return Sdk.getContext();
    }
}
