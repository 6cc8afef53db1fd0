/*
 * Extends the single-file uploader to put several files under one field name in one request,
 * re-encoding each decodable image as downsampled JPEG in memory and attaching other files as-is,
 * then sends through the parent's upload.
 */
package com.android.main.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 多图片上传：所有图片作为同名文件字段放进一个 multipart 请求，服务器一次返回全部结果
 */
public class UploadFilesManager extends UploadFileManager {

    public interface OnUpProgressListener extends UploadFileManager.OnProgressListener {
        /** 第 currentUpFilesIndex 个文件加入请求体之后（后台线程），可再加入字段 */
        void onAddPart(CustomMultipartEntity multipartContent, int currentUpFilesIndex);
    }

    public UploadFilesManager(String url) {
        super(url);
    }

    /**
     * 上传 filePaths，文件字段名都为 fileKey。图片以 JPEG quality 压缩后上传，maxWidth、maxHeight
     * 都大于 0 时先按 2 的幂缩小（宽高不小于它们）；无法解码为图片的文件原样上传。
     */
    public void startUploadFile(final String fileKey, final List<String> filePaths,
            final int maxWidth, final int maxHeight, final int quality) {
        new Thread() {
            @Override
            public void run() {
                CustomMultipartEntity entity = newEntity();
                for (int i = 0; i < filePaths.size(); i++) {
                    File file = new File(filePaths.get(i));
                    // Reads the whole file into memory first; a read error also returns null, so
                    // the file is attached as-is and then fails during upload as an IOException.
                    byte[] image = compress(file, maxWidth, maxHeight, quality);
                    if (image != null) {
                        // The part keeps the original file name even though the bytes are now
                        // JPEG.
                        entity.addPart(fileKey, file.getName(), image);
                    } else {
                        entity.addPart(fileKey, file);
                    }
                    // Read once into a local, so the type check and the call use the same listener
                    // even if it is replaced meanwhile.
                    OnProgressListener listener = mListener;
                    if (listener instanceof OnUpProgressListener) {
                        ((OnUpProgressListener) listener).onAddPart(entity, i);
                    }
                }
                upload(entity);
            }
        }.start();
    }

    private static byte[] compress(File file, int maxWidth, int maxHeight, int quality) {
        byte[] data;
        try {
            data = readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A zero or negative size from the bounds pass means the data is not a recognised image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: 3264x2448 with max 800x600: 2 gives 1632x1224, 4 gives 816x612, 8 would give
        // 408 wide, so 4 is used.
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= maxWidth
                    && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The bitmap is freed as soon as its JPEG bytes exist, leaving only the compressed copy.
        bitmap.recycle();
        return out.toByteArray();
    }
}
