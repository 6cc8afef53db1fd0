/*
 * Loads remote images into ImageViews in three stages. The memory cache is checked on the caller's
 * thread, the disk cache and download run on a shared pool of three threads, and the result goes
 * back through a main-looper Handler. The pending map links each view to the last URL asked for
 * it, and the posted step checks it, so a view that is reused for another URL drops the older
 * result. Call setImageCache, setLoadingImage and setImageFadeIn before loadImage, because later
 * loads and their background tasks read these fields.
 */
package com.teldano.garfieldpie.common.util.nosure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.imageloader.ImageSizeUtil;
import com.teldano.garfieldpie.common.widget.emojicon.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天图片加载: fetches an image URL in the background, scaled down to about imageWidth x
 * imageHeight, through the memory and disk cache given by setImageCache. The view shows the loading
 * image meanwhile.
 */
public class ImageFetcher {

    /**
     * Shared by all fetchers, since a chat screen creates one per message view.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Used only for resources: decoding the loading image and wrapping bitmaps for the fade.
     */
    private final Context mContext;
    /**
     * Target size handed to caculateInSampleSize when a downloaded image is decoded.
     */
    private final int imageWidth;
    private final int imageHeight;
    /**
     * Posts decoded bitmaps back to the UI thread, the only thread that may touch the ImageView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The URL each view waits for, so a reused view ignores an earlier request. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    /**
     * When null, every miss goes to the network and nothing is stored.
     */
    private ImageCache imageCache;
    /**
     * When null, the view is cleared while it loads and the fade starts from transparent.
     */
    private Bitmap loadingBitmap;
    private boolean fadeInBitmap;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        mContext = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public void setLoadingImage(int resId) {
        // Decoded once here and reused for every load.
        loadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    public void setImageFadeIn(boolean fadeIn) {
        fadeInBitmap = fadeIn;
    }

    public void loadImage(final String url, final ImageView imageView) {
        // A null URL also cancels any earlier request for this view, so a late result cannot
        // overwrite the loading image.
        if (url == null) {
            pending.remove(imageView);
            imageView.setImageBitmap(loadingBitmap);
            return;
        }
        // A memory hit is shown at once and starts no task.
        Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(url);
        if (cached != null) {
            pending.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // Overwrites any earlier URL for this view before the task starts, so only the newest
        // request can win.
        pending.put(imageView, url);
        imageView.setImageBitmap(loadingBitmap);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromDiskCache(url);
                if (bitmap == null) {
                    // Downloads only after a disk miss. A failed download returns null and nothing
                    // is cached.
                    bitmap = download(url);
                    if (bitmap != null && imageCache != null) {
                        imageCache.addBitmapToCache(url, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view asks for A, then for B. When A finishes, pending holds
                        // B, so A is dropped, and B's result is applied and its entry removed. A
                        // null result leaves the loading image and the entry in place.
                        if (result != null && url.equals(pending.get(imageView))) {
                            pending.remove(imageView);
                            setImageBitmap(imageView, result);
                        }
                    }
                });
            }
        });
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (!fadeInBitmap) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // ColorDrawable(0) is fully transparent, so without a loading bitmap the image fades in
        // from nothing.
        Drawable from = loadingBitmap == null ? new ColorDrawable(0)
                : new BitmapDrawable(mContext.getResources(), loadingBitmap);
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{from,
                new BitmapDrawable(mContext.getResources(), bitmap)});
        imageView.setImageDrawable(td);
        td.startTransition(CommonVariableDefine.IMAGE_FADE_IN_DURATION);
    }

    /**
     * Reads the whole body into memory because the bytes are decoded twice: once for bounds, then
     * for pixels.
     */
    private Bitmap download(String url) {
        InputStream is = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // The full decode is then shrunk by the factor caculateInSampleSize picks for
            // imageWidth x imageHeight.
            options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageWidth, imageHeight);
            options.inJustDecodeBounds = false;
            // Returns null if the bytes are not a decodable image, which loadImage treats like a
            // failed download.
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            // Connection and read errors become null, so the view keeps its loading image.
            Log.w(LogTag.SYS, "ImageFetcher————> failed to fetch " + url, e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w(LogTag.SYS, "ImageFetcher————> close failed", e);
                }
            }
        }
    }
}
