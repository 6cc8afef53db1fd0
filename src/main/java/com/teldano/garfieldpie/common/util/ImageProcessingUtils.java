package com.teldano.garfieldpie.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.android.main.lib.util.BaseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理 for the show image picker.
 */
public class ImageProcessingUtils {

    /**
     * Folder of the images handed on to the show publish screens; ShowIssueActivity deletes it once
     * the show is published.
     */
    private static final String TRANSMIT_FOLDER = "transmitFile";

    /**
     * What the view shows now, as drawn (with the user's pan, zoom and turn), at the view's size.
     */
    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the transmit folder under a new name and returns its path.
     */
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        File folder = new File(BaseUtil.getPath() + TRANSMIT_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // A new unique name each call: one tap saves up to five images within the same millisecond.
        File file = File.createTempFile("show_", ".jpg", folder);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 旋转图片 by degrees clockwise.
     */
    public static Bitmap toTurn(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Frees the bitmap's pixels; null or already freed bitmaps are skipped.
     */
    public static void destroyBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
