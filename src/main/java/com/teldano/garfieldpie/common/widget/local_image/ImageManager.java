/*
 * A single shared instance, obtained through from(), serves both the album list and the photo
 * grid. displayImage looks up a key built from the path and size in an LruCache. On a miss it
 * shows the placeholder, decodes the file on a three-thread pool, caches the result and posts it
 * to the main thread. The view's tag under R.id.local_image_key holds the latest key asked for
 * that view, and a posted result is applied only if it still matches.
 */
package com.teldano.garfieldpie.common.widget.local_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.teldano.garfieldpie.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local image files in ImageViews: decodes them off the main thread, scaled down by powers
 * of two to about the requested size, and keeps them in a memory cache. A view reused for another
 * file before its decode ends only gets the newer image.
 */
public class ImageManager {
    private static ImageManager sInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImgCallBack mCallBack = new ImgCallBack() {
        @Override
        public void resultImgCall(ImageView img, Bitmap bitmap) {
            img.setImageBitmap(bitmap);
        }
    };

    private ImageManager() {
        // The budget is an eighth of the maximum heap in KiB, and sizeOf measures each bitmap in
        // KiB too, so the two units agree; a 256 MiB heap gives 32768 KiB.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Synchronized so two callers cannot each create an instance; the context argument is not
     * used.
     */
    public static synchronized ImageManager from(Context context) {
        if (sInstance == null) {
            sInstance = new ImageManager();
        }
        return sInstance;
    }

    public void displayImage(final ImageView view, final String path, int defaultResId, final int width, final int height) {
        // Width and height are part of the key, so the same file at two sizes takes two cache
        // entries.
        final String key = path + "@" + width + "x" + height;
        // The tag is set before the cache check, so even a cache hit makes any pending decode for
        // an older key on this view stale.
        view.setTag(R.id.local_image_key, key);
        Bitmap cached = mCache.get(key);
        if (cached != null) {
            mCallBack.resultImgCall(view, cached);
            return;
        }
        view.setImageResource(defaultResId);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap == null) {
                    return;
                }
                mCache.put(key, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled cell may have been bound to another path while the decode
                        // ran; only the newest key's bitmap is shown.
                        if (key.equals(view.getTag(R.id.local_image_key))) {
                            mCallBack.resultImgCall(view, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while both halved dimensions still reach the target. For a
        // 4000x3000 photo and a 200x200 cell, sizes 2, 4 and 8 pass, but 16 would give a height of
        // 187, which is below 200, so the photo is decoded at 500x375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
