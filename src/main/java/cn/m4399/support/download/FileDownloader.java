/*
 * Fetches a URL into a local file on a new background thread per call, and reports back through a
 * Handler on the main looper. An existing file at the path short-circuits the download, and in
 * that case onStart is never sent. The data is streamed into a sibling temporary file that is
 * renamed over the target only when the copy completes. The file also has helpers to read an APK's
 * package name and to delete a path.
 */
package cn.m4399.support.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.support.Logger;

/**
 * Downloads a file off the main thread; the listener is called on the main thread with
 * onFinished 0 (downloaded), 1 (the file was already there) or 2 (failed).
 */
public class FileDownloader {

    public static void download(final String url, final String path, final DownloadListener listener) {
        // The handler is created on the calling thread but is bound to the main looper, so every
        // callback runs on the main thread whatever thread calls download.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                // Any regular file already at the path counts as done. It is reported with code 1
                // and nothing is fetched.
                if (file.isFile()) {
                    finish(main, listener, 1);
                    return;
                }
                // onStart and onFinished are posted to the same handler in that order, so the
                // listener always sees the start before the finish.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
                // fetch returning true gives code 0, and any failure gives code 2.
                finish(main, listener, fetch(url, file) ? 0 : 2);
            }
        }, "m4399ad-download").start();
    }

    private static void finish(Handler main, final DownloadListener listener, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(code);
            }
        });
    }

    /**
     * Writes to a temporary file renamed when complete, so a file at path is always whole.
     */
    private static boolean fetch(String url, File file) {
        // For a target named app.apk, the bytes go to app.apk.tmp first.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, redirects included, counts as a failure, and no file is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            file.getParentFile().mkdirs();
            // try-with-resources closes both streams before the rename, so the renamed file is
            // fully flushed.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                conn.disconnect();
            }
            // The result of the rename is the download result; a failed rename yields false.
            return tmp.renameTo(file);
        } catch (Exception e) {
            Logger.error("Download %s failed: %s", url, e.getMessage());
            tmp.delete();
            return false;
        }
    }

    public static String getApkPackageName(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // Returns null when the archive cannot be parsed as a package.
        return info == null ? null : info.packageName;
    }

    public static void delete(String path) {
        // Whether the delete succeeded is ignored.
        new File(path).delete();
    }
}
