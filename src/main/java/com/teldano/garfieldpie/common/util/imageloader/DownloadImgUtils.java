/*
 * Fetches an image over HTTP in one of two ways. One method streams the raw bytes into a given
 * file and reports success as a boolean. The other decodes straight into a Bitmap scaled down to
 * the size of a target ImageView. That Bitmap path decodes one buffered stream twice: a
 * bounds-only pass reads the dimensions, then the stream is reset and decoded for real with a
 * sample size from ImageSizeUtil. Both methods print and swallow every exception, and they close
 * their streams in finally blocks that ignore close failures.
 */
package com.teldano.garfieldpie.common.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {
    /**
     * 通过URL下载图片到本地
     *
     * @param url
     * @param f
     * @return
     */
    public static boolean downloadImgByUrl(String url, File f) {
        URL u;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(f);
            // Copies in 512-byte chunks. read returns -1 only at end of stream, and ch is the
            // count actually filled, so a short final read writes only that many bytes.
            byte[] buffer = new byte[512];
            int ch = 0;
            while ((ch = is.read(buffer)) != -1) {
                fos.write(buffer, 0, ch);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns false, including a malformed URL, an HTTP error or a file error,
            // and the file can be left holding whatever was copied before the failure.
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        // Reached only when the copy and flush completed without throwing.
        return true;
    }

    /**
     * 下载图片
     *
     * @param url
     * @param imageview
     * @return
     */
    public static Bitmap downloadImgByUrl(String url, ImageView imageview) {
        URL u;
        InputStream is = null;
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            // 图片尺寸
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass only fills outWidth and outHeight and returns no bitmap. The mark
            // set just above lets reset rewind to the first byte, so the second decode sees the
            // whole image.
            BitmapFactory.decodeStream(is, null, options);
            ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageview);
            // A sample size of n keeps about one pixel in n along each side, so 2 turns a
            // 2000x1000 image into roughly 1000x500.
            options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height);
            options.inJustDecodeBounds = false;
            // The rewind relies on the Integer.MAX_VALUE mark limit, which keeps every byte read
            // by the bounds pass in the buffer.
            is.reset();
            bitmap = BitmapFactory.decodeStream(is, null, options);
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        // null when any step throws or the data cannot be decoded as an image.
        return bitmap;
    }
}
