/*
 * Lazily creates one Volley request queue and one ImageLoader backed by an LRU bitmap cache,
 * shared by every caller in the process.
 */
package com.android.main.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 进程内唯一的 Volley 请求队列和图片加载器（带内存图片缓存）
 */
public class VolleyRequestUtil {

    private static VolleyRequestUtil instance;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleyRequestUtil(Context context) {
        // Only the application context reaches the queue, whichever context the first caller
        // passes.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
    }

    public static synchronized VolleyRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestUtil(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /** 按 KB 计的 LRU 图片缓存，占最大内存的 1/8 */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache() {
            // Capacity is in KB: with a 256 MB heap limit this is 268,435,456 / 1024 / 8 = 32,768
            // KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Same KB unit as the capacity; a bitmap under 1024 bytes counts as 0.
            return bitmap.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A miss returns null, which makes ImageLoader fetch the image from the network.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
