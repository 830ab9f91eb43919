/*
 * Volley ImageLoader wired to the request queue that NetworkRequest shares. Its bitmap cache is
 * backed by one static LruCache, so every instance sees the bitmaps the others stored.
 */
package cn.m4399.support.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import cn.m4399.support.network.NetworkRequest;

/**
 * An image loader on the shared queue with one memory cache for all loaders.
 */
public class SimpleImageLoader extends ImageLoader {

    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so the cache holds at most 16
     * bitmaps keyed by the cache keys the loader passes in.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(16);

    public SimpleImageLoader() {
        // NetworkRequest.queue() needs Sdk.init to have run first.
        super(NetworkRequest.queue(), new ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return CACHE.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                CACHE.put(url, bitmap);
            }
        });
    }
}
