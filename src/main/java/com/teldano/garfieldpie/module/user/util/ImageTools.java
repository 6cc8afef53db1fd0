package com.teldano.garfieldpie.module.user.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageTools {

    /**
     * Re-encodes as JPEG, lowering the quality in steps of 10 until the data is at most 100 KB
     * (or the quality reaches 10), and decodes the result.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * Scales down to fit within maxWidth x maxHeight, keeping the aspect ratio. A bitmap that
     * already fits is handed back as the same instance; null gives null.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * The rotation (0, 90, 180 or 270) the photo's EXIF orientation asks for; 0 when unreadable.
     */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** A rotated copy; the given bitmap is left as it is. */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Empties a folder (and its sub-folders), keeping the folder itself. */
    public static void deleteFiles(String folderPath) {
        deleteContents(new File(folderPath));
    }

    /**
     * Empties each cache folder. True when everything in them was deleted; a folder that does not
     * exist counts as empty.
     */
    public static boolean deleteCache(ArrayList<String> paths) {
        boolean deleted = true;
        for (String path : paths) {
            deleted &= deleteContents(new File(path));
        }
        return deleted;
    }

    private static boolean deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return true;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                deleted &= deleteContents(file);
            }
            deleted &= file.delete();
        }
        return deleted;
    }
}
