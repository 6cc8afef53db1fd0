/*
 * Builds an ImageCache whose disk folder sits under a per-package directory. That directory is on
 * external storage when it is mounted, and under the app's data path otherwise.
 */
package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.teldano.garfieldpie.common.widget.emojicon.ImageCache;

import java.io.File;

public class CacheUtils {

    public static ImageCache getImageCache(Context context, String path) {
        ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(new File(getImagePath(context, path)));
        // A quarter of the available memory goes to the in-memory cache tier; new cache entries
        // are written as JPEG.
        imageCacheParams.setMemCacheSizePercent(context, 0.25f);
        imageCacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
        return new ImageCache(imageCacheParams);
    }

    public static String getImagePath(Context context, String path) {
        File file;
        if (isSDCardExist()) {
            // For package com.x and path "img" this gives <external root>/com.x/img.
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/" + path);
        } else {
            // Without mounted external storage, the same input gives /data/data/com.x/img.
            file = new File(getDataPath(context) + "/" + path);
        }
        return file.getPath();
    }

    public static boolean isSDCardExist() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static String getDataPath(Context context) {
        return "/data/data/" + context.getPackageName();
    }
}
