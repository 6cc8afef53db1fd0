/*
 * Turns the uri an image picker returns into a file system path.
 */
package com.teldano.garfieldpie.common.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SDCardUtils {

    /**
     * 相册选图结果的文件路径: the path behind the picked image's uri, or null when the intent holds
     * none.
     */
    public static String getPictureSelectedPath(Intent intent, Activity activity) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path; other uris, such as content ones, are resolved
        // through the content resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves path null; the cursor is closed either way.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
