/*
 * Posts a multipart body on a new thread with HttpURLConnection: startUploadFile builds the entity
 * through newEntity, adds the file part and calls upload, which sizes the body, streams it in
 * fixed-length mode and reads the reply. Byte counts from CustomMultipartEntity become percent
 * updates, and progress and result are all posted to a main-looper handler. mTotalBytes and
 * mLastPercent belong to the running upload, so uploads started at the same time on one instance
 * share them.
 */
package com.android.main.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单文件上传：在后台线程以 multipart/form-data POST 到 url，回调在主线程，
 * 所以在 startUploadFile 之后紧接着设置的监听器也能收到全部回调。
 */
public class UploadFileManager {

    public interface OnProgressListener {
        /** 已上传的百分比 0-100 */
        void onProgress(int currentProgress);

        /** 服务器返回 200 时的响应内容 */
        void onFinished(String result);

        /** 上传失败的原因 */
        void onFailure(String result);
    }

    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    private final String mUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Map<String, String> mPartParams;
    private Map<String, String> mHeaderParams;
    /**
     * volatile and package-visible because it is set on the main thread and read on upload
     * threads, including by UploadFilesManager.
     */
    volatile OnProgressListener mListener;
    private long mTotalBytes;
    private int mLastPercent;

    /** 已写字节换算成百分比，变化时回调 onProgress */
    private final CustomMultipartEntity.ProgressListener mProgress = new CustomMultipartEntity.ProgressListener() {
        @Override
        public void transferred(long num) {
            // mTotalBytes is never 0 because the closing boundary is always counted. Example: with
            // 2000 total bytes, 1000 written gives 50. Since the count only grows, at most 101
            // values are posted.
            final int percent = (int) (num * 100 / mTotalBytes);
            if (percent != mLastPercent) {
                mLastPercent = percent;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onProgress(percent);
                        }
                    }
                });
            }
        }
    };

    public UploadFileManager(String url) {
        mUrl = url;
    }

    /** 随文件一起提交的文本字段（保存副本，上传线程不受之后的修改影响） */
    public void setPartParams(Map<String, String> partParams) {
        // Copies the map, so a null argument throws here; null values are skipped when the body is
        // built.
        mPartParams = new LinkedHashMap<String, String>(partParams);
    }

    /** 请求头（保存副本） */
    public void setHeaderParams(Map<String, String> headerParams) {
        mHeaderParams = new LinkedHashMap<String, String>(headerParams);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    /** 上传 filePath，文件字段名为 fileKey */
    public void startUploadFile(final String fileKey, final String filePath) {
        new Thread() {
            @Override
            public void run() {
                CustomMultipartEntity entity = newEntity();
                // Text parts come first, in the map's order, then the file part.
                entity.addPart(fileKey, new File(filePath));
                upload(entity);
            }
        }.start();
    }

    /** 新建请求体并加入文本字段 */
    CustomMultipartEntity newEntity() {
        CustomMultipartEntity entity = new CustomMultipartEntity(mProgress);
        if (mPartParams != null) {
            for (Map.Entry<String, String> entry : mPartParams.entrySet()) {
                if (entry.getValue() != null) {
                    entity.addPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return entity;
    }

    /** 在当前（后台）线程发送请求，结果交给主线程回调 */
    void upload(CustomMultipartEntity entity) {
        String result;
        boolean finished = false;
        HttpURLConnection conn = null;
        // The size is taken before connecting and reused for the length header and as the progress
        // divisor; mLastPercent is reset so the first chunk always posts.
        mTotalBytes = entity.getContentLength();
        mLastPercent = -1;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            if (mHeaderParams != null) {
                for (Map.Entry<String, String> entry : mHeaderParams.entrySet()) {
                    if (entry.getValue() != null) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Set after the custom headers so the multipart type with its boundary wins over any
            // Content-Type among them.
            conn.setRequestProperty("Content-Type", entity.getContentType());
            // The body is streamed without buffering and the bytes written must equal this length;
            // the int cast needs bodies below 2^31 bytes.
            conn.setFixedLengthStreamingMode((int) mTotalBytes);
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The response body is decoded as UTF-8 whatever charset the server declares.
                result = new String(readAll(conn.getInputStream()), "UTF-8");
                finished = true;
            } else {
                // Any status other than 200, including other 2xx codes, is reported as failure
                // with the code.
                result = "HTTP " + code;
            }
        } catch (IOException e) {
            // Bad URLs, timeouts and a missing file during writeTo all arrive here as IOException.
            result = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String response = result;
        final boolean success = finished;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener at that moment, the result is dropped.
                if (mListener == null) {
                    return;
                }
                if (success) {
                    mListener.onFinished(response);
                } else {
                    mListener.onFailure(response);
                }
            }
        });
    }

    /** 读完并关闭 in */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
