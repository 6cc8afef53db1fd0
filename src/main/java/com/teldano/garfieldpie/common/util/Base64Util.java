/*
 * Converts between bitmaps, files, plain strings and Base64 text, always through Android's Base64
 * with the DEFAULT flag. The bitmap methods catch every exception, log it and return null. The
 * file methods pass exceptions to the caller. The string pair encodes and decodes bytes in the
 * platform default charset, so text only survives a round trip when both ends use the same
 * charset.
 */
package com.teldano.garfieldpie.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64Util {
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String string = null;
        ByteArrayOutputStream bStream = null;
        try {
            bStream = new ByteArrayOutputStream();
            // Quality 30 of 100 makes the output lossy, and JPEG drops alpha. Decoding the result
            // with stringToBitmap therefore gives similar pixels, not identical ones.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("Base64Util", "Failed to convert bitmap to base64 string.");
        } finally {
            try {
                if (bStream != null) {
                    bStream.close();
                }
            } catch (IOException e) {
            }
        }
        return string;
    }

    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            // A null string, bad padding or illegal characters throw here, and the catch turns
            // that into null. If the bytes are not an image, decodeByteArray also yields null.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            Log.e("Base64Util", "Failed to convert base64 string to bitmap.");
        }
        return bitmap;
    }

    /**
     * 将文件转成base64 字符串
     *
     * @param path 文件路径
     * @return base64 字符串
     * @throws Exception
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized from File.length, so the whole file sits in memory at once. The cast
        // to int limits the size to the int range.
        byte[] buffer = new byte[(int) file.length()];
        try {
            inputFile.read(buffer);
        } finally {
            inputFile.close();
        }
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 将base64字符解码保存文件
     *
     * @param base64Code
     * @param savePath
     * @throws Exception
     */
    public static void decoderBase64File(String base64Code, String savePath) throws Exception {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        // FileOutputStream replaces any file already at savePath rather than appending to it.
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
    }

    public static String encodeToBase64String(String src) {
        return Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
    }

    public static String decodeFromBase64String(String dst) {
        // Null returns null here, while encodeToBase64String has no such guard and calls getBytes
        // on its argument directly.
        if (dst == null) {
            return null;
        }
        return new String(Base64.decode(dst, Base64.DEFAULT));
    }
}
