/*
 * Keeps bitmaps in an LruCache measured in kilobytes and writes each added bitmap once to a file.
 * The file is named from the key's MD5 digest, inside the params' folder. Lookups are split, with
 * getBitmapFromMemCache and getBitmapFromDiskCache for the two levels; reading from disk does not
 * put the bitmap back in memory.
 */
package com.teldano.garfieldpie.common.widget.emojicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Two-level bitmap cache: a memory cache of a share of the heap, and files in a disk folder. Disk
 * reads and writes block, so they belong off the main thread.
 */
public class ImageCache {
    /**
     * Quality passed to compress; it applies to lossy formats such as the JPEG default.
     */
    private static final int COMPRESS_QUALITY = 70;
    private final ImageCacheParams mParams;
    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(ImageCacheParams params) {
        mParams = params;
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Kilobytes, to match memCacheSize. Example: a 100 x 100 ARGB_8888 bitmap is 40000
                // bytes, so it counts as 39. The floor of 1 keeps tiny bitmaps from counting as
                // free.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
        File file = diskFile(key);
        // An existing file is kept and not rewritten. If the folder cannot be created, the bitmap
        // stays in memory only.
        if (file.exists() || (!mParams.diskCacheDir.exists() && !mParams.diskCacheDir.mkdirs())) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(mParams.compressFormat, COMPRESS_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Removes a partly written file so a later read does not decode a broken image.
            file.delete();
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        File file = diskFile(key);
        // Decodes on the calling thread and returns null when nothing is stored for the key.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File diskFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // The digest turned into a hex string gives a file name made only of safe characters,
            // whatever the key holds.
            return new File(mParams.diskCacheDir, new BigInteger(1, digest).toString(16));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class ImageCacheParams {
        final File diskCacheDir;
        /** Memory cache size in kilobytes. */
        int memCacheSize = 4096;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        public ImageCacheParams(File diskCacheDir) {
            this.diskCacheDir = diskCacheDir;
        }

        /**
         * Gives the memory cache this share (0.01 to 0.8) of the app's maximum heap.
         */
        public void setMemCacheSizePercent(Context context, float percent) {
            // Example: 0.1 of a 64 MB heap is 67108864 * 0.1 / 1024 = 6553.6, rounded to 6554 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
