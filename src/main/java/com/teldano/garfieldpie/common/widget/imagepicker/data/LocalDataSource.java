/*
 * Implements DataSource with one query on the external images table. provideMediaItems starts a
 * worker thread that runs load, then posts the result back to the main thread for the listener.
 * load builds every set in a single pass over the cursor, adding each image both to the all-images
 * list and to its folder's set.
 */
package com.teldano.garfieldpie.common.widget.imagepicker.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageItem;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageSet;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store off the main thread, newest first, and hands
 * back one set with all of them followed by one set per folder; each cover is its newest image.
 * No images give an empty list.
 */
public class LocalDataSource implements DataSource {
    private final Context mContext;

    public LocalDataSource(Context context) {
        // Application context, so the worker thread holds no reference to an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void provideMediaItems(final OnImagesLoadedListener loadedListener) {
        // Bound to the main looper, so onImagesLoaded runs on the main thread whichever thread
        // calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageSet> sets = load();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadedListener.onImagesLoaded(sets);
                    }
                });
            }
        }).start();
    }

    private List<ImageSet> load() {
        List<ImageItem> all = new ArrayList<ImageItem>();
        // Insertion order keeps the folders ordered by the first image met in each, which the
        // descending sort makes the newest.
        Map<String, ImageSet> folders = new LinkedHashMap<String, ImageSet>();
        // Only the file path column is read. The DATE_ADDED descending sort is what makes each
        // set's first item its newest.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped and appear in no set.
                if (path == null) {
                    continue;
                }
                ImageItem item = new ImageItem(path);
                all.add(item);
                File folder = new File(path).getParentFile();
                // A path with no parent folder is grouped under "/".
                String folderPath = folder == null ? "/" : folder.getAbsolutePath();
                ImageSet set = folders.get(folderPath);
                if (set == null) {
                    set = newSet(folderPath, folder == null ? "/" : folder.getName(), item);
                    folders.put(folderPath, set);
                }
                set.imageItems.add(item);
            }
            cursor.close();
        }
        List<ImageSet> sets = new ArrayList<ImageSet>();
        // With no images, no set is made, not even the all-images one.
        if (!all.isEmpty()) {
            ImageSet allSet = newSet("/", mContext.getString(R.string.imagepicker_all_images), all.get(0));
            // Replaces the empty list newSet made; the folder sets hold the same ImageItem
            // objects.
            allSet.imageItems = all;
            sets.add(allSet);
            sets.addAll(folders.values());
        }
        return sets;
    }

    private static ImageSet newSet(String path, String name, ImageItem cover) {
        ImageSet set = new ImageSet();
        set.path = path;
        set.name = name;
        set.cover = cover;
        set.imageItems = new ArrayList<ImageItem>();
        return set;
    }
}
