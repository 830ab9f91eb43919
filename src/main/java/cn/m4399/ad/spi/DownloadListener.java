package cn.m4399.ad.spi;

/**
 * Callbacks for one download: start, progress, and a finish code.
 */
public interface DownloadListener {

    void onStart();

    void onProgress(float doneSize, float targetSize);

    /**
     * @param code 0 downloaded, 1 the file was already there, any other value failed.
     */
    void onFinished(int code);
}
