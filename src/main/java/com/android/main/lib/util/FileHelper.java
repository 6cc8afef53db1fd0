/*
 * Static file helpers for existence checks, single and recursive delete, copying with cleanup of
 * partial output, and saving a bitmap as JPEG; failures are logged or ignored rather than thrown.
 */
package com.android.main.lib.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具
 */
public class FileHelper {

    private static final String TAG = "FileHelper";

    public static boolean fileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * No empty-path check here, unlike the single-path overload.
     */
    public static boolean fileExist(String dir, String name) {
        return new File(dir, name).exists();
    }

    /** 删除单个文件 */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /** 删除文件或整个目录 */
    public static void delete(File file) {
        // listFiles returns null for a plain file, so files skip the loop; children go first
        // because a directory is only deleted once empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** 复制 srcDir/srcName 到 destDir/destName，目标目录不存在时创建；失败时删去不完整的目标并返回 false */
    public static boolean copyFile(String srcDir, String srcName, String destDir, String destName) {
        new File(destDir).mkdirs();
        File dest = new File(destDir, destName);
        // Turns true only after both streams open, so a missing source never creates or removes a
        // destination file.
        boolean started = false;
        try (InputStream in = new FileInputStream(new File(srcDir, srcName));
                OutputStream out = new FileOutputStream(dest)) {
            started = true;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The streams close before this return completes; a failing close lands in the catch,
            // deletes the output and gives false.
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyFile failed: " + e);
            if (started) {
                // The output is already closed here, since try-with-resources closes before the
                // catch runs.
                dest.delete();
            }
        }
        return false;
    }

    /** 以 JPEG（quality 0-100）保存图片到 path */
    public static void savBitmap(Bitmap bitmap, int quality, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so no directory is created.
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.w(TAG, "savBitmap failed: " + e);
        }
    }
}
