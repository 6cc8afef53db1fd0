package com.teldano.garfieldpie.module.activities.util.bunnerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Loads the banner images through RequestManager's queue, keeping recent ones in memory.
 */
public class ImageLoaderUtil {
    private static ImageLoader imageLoader;

    /**
     * Shows defaultImageResId while loading and errorImageResId when the image cannot be loaded;
     * maxWidth and maxHeight bound the decoded size (0 for none).
     */
    public static void getImage(Context context, ImageView view, String url, int defaultImageResId,
                                int errorImageResId, int maxWidth, int maxHeight) {
        if (imageLoader == null) {
            RequestManager.init(context);
            imageLoader = new ImageLoader(RequestManager.getRequestQueue(), new BitmapCache());
        }
        imageLoader.get(url, ImageLoader.getImageListener(view, defaultImageResId, errorImageResId),
                maxWidth, maxHeight);
    }

    /** Up to 20 images. */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            super(20);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
