package com.teldano.garfieldpie.common.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载: local files and URLs decoded to the ImageView's size on a few worker threads, kept in a
 * memory cache. With Type.LIFO the most recently requested image loads first, which suits a list
 * being scrolled.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> lruCache;
    private final ExecutorService threadPool;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        BlockingQueue<Runnable> queue;
        if (type == Type.LIFO) {
            queue = new LinkedBlockingDeque<Runnable>() {
                @Override
                public boolean offer(Runnable runnable) {
                    return offerFirst(runnable);
                }
            };
        } else {
            queue = new LinkedBlockingQueue<>();
        }
        threadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
    }

    /**
     * The one loader of the app; the arguments of the first call decide its threads and order.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /**
     * Shows the image at path (a URL when isFromNet, else a file path) in imageView. A view reused
     * for another path meanwhile keeps that other image. An empty path loads nothing and keeps an
     * earlier load out of the view.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        imageView.setTag(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap cached = lruCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = isFromNet ? DownloadImgUtils.downloadImgByUrl(path, imageView)
                        : decodeSampledBitmapFromPath(path, imageView);
                if (bitmap == null) {
                    return;
                }
                lruCache.put(path, bitmap);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decodeSampledBitmapFromPath(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
        options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
