/*
 * After a delay on the main thread, starts a worker thread that reads a local file into memory,
 * decodes it with power-of-two downsampling and hands the bitmap back to the main thread to show
 * with a fade-in. Progress and failure go through one optional callback; every callback call is
 * posted to the main-thread handler, and the callback field is read only when the posted task
 * runs.
 */
package com.android.main.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在后台线程读取并解码本地图片，读取进度和结果在主线程回调，
 * 所以 loadLocalImage 之后再设置的回调也能收到。
 */
public class AsyncImageLoader {

    public interface loadPercentCallBack {
        /** 读取进度 0-99，图片显示后为 100 */
        void setPercent(int percent);

        /** 文件读取或解码失败 */
        void onFailure();
    }

    /**
     * Bound to the main looper of the given context; it runs the delay, the progress posts and the
     * final display.
     */
    private final Handler mHandler;
    private final int mFadeInMillis;
    private loadPercentCallBack mCallBack;

    /** @param fadeInMillis 图片显示时淡入动画的时长（毫秒） */
    public AsyncImageLoader(Context context, int fadeInMillis) {
        mHandler = new Handler(context.getMainLooper());
        mFadeInMillis = fadeInMillis;
    }

    public void setPercentCallBack(loadPercentCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 延迟 delayMillis 毫秒后开始读取 path，解码时按 2 的幂缩小（宽高不小于 reqWidth x reqHeight），
     * 然后显示到 imageView
     */
    public void loadLocalImage(final String path, final ImageView imageView, final int reqWidth,
            final int reqHeight, int delayMillis) {
        // The delay is counted on the main thread; the file work starts on a new thread each call,
        // so several loads can run at once and finish in any order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        Bitmap bitmap;
                        try {
                            bitmap = decode(read(path), reqWidth, reqHeight);
                        } catch (IOException e) {
                            // A missing or unreadable file leaves bitmap null, which showResult
                            // reports as failure.
                            bitmap = null;
                        }
                        showResult(bitmap, imageView);
                    }
                }.start();
            }
        }, delayMillis);
    }

    private byte[] read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // Math.max keeps the divisor at least 1 for an empty file. For a 10,000-byte file,
            // after the first 8192 bytes percent is 8192*99/10000 = 81, after the rest 99; 99L
            // keeps the product in long so large files do not overflow int.
            long total = Math.max(1, new File(path).length());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            int lastPercent = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                int percent = (int) Math.min(99, out.size() * 99L / total);
                // Posting only on change sends at most one progress post per distinct value.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postPercent(percent);
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size into outWidth and outHeight. Example: 4000x3000 with
        // 1000x700 requested: sample 2 gives 2000x1500, 4 gives 1000x750, 8 would give 500 wide,
        // below 1000, so 4 is used.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // With no positive requested size the image is decoded at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void postPercent(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.setPercent(percent);
                }
            }
        });
    }

    private void showResult(final Bitmap bitmap, final ImageView imageView) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Data that was read but could not be decoded also arrives here as null.
                if (bitmap == null) {
                    if (mCallBack != null) {
                        mCallBack.onFailure();
                    }
                    return;
                }
                imageView.setImageBitmap(bitmap);
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(mFadeInMillis);
                imageView.startAnimation(fadeIn);
                // 100 is sent only after the bitmap is set and the fade-in started.
                if (mCallBack != null) {
                    mCallBack.setPercent(100);
                }
            }
        });
    }
}
