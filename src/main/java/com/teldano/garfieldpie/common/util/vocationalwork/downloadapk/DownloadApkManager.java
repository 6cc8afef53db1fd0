/*
 * Downloads the update APK on a new thread for each call and reports back through a main-looper
 * Handler. Percentage updates and the final result are queued on that same handler in order, so
 * every progress update runs before the dialog is dismissed. On success the system installer is
 * opened on the saved file; on failure the file is deleted and a toast is shown. The
 * progressDialog field is shared by the download thread's posts and the final step.
 */
package com.teldano.garfieldpie.common.util.vocationalwork.downloadapk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装新版本: fetches the upgrade APK with a progress dialog, then opens the system installer.
 */
public class DownloadApkManager {

    /**
     * Used for the failure toast and to start the installer.
     */
    private final Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by checkUpdateInfo; the posted progress updates and the final dismiss act on it.
     */
    private ProgressDialog progressDialog;

    public DownloadApkManager(Context context) {
        mContext = context;
    }

    /**
     * Starts the download of downUrl into the APK folder as app_<version>.apk. The dialog (on
     * context) shows the percentage and cannot be dismissed until the download ends; a failure
     * shows a toast and removes the partial file.
     */
    public void checkUpdateInfo(Context context, final String downUrl, String version) {
        // Built on the context argument, which has to be able to show a dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        // Matches the 0 to 100 percentage computed in download.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The name depends only on the version, so downloading the same version again overwrites
        // the earlier file.
        final File apkFile = new File(CommonVariableDefine.FilePathHead.GARFIELDPIE_APK, "app_" + version + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network read runs off the main thread, where Android forbids network access.
                final boolean success = download(downUrl, apkFile);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (success) {
                            installApk(apkFile);
                        } else {
                            // Deletes whatever partial file the failed download left behind.
                            apkFile.delete();
                            ToastUtils.ToastShow(mContext, "下载失败，请稍后重试");
                        }
                    }
                });
            }
        }).start();
    }

    private boolean download(String downUrl, File apkFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
            // The value is -1 when the server sends no length, and progress then stays at 0.
            final int length = conn.getContentLength();
            is = conn.getInputStream();
            // Creates the APK folder if it does not exist yet.
            apkFile.getParentFile().mkdirs();
            fos = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long count = 0;
            int shown = 0;
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
                count += read;
                // count is a long, so count * 100 cannot overflow on large files. Example:
                // 1,000,000 of 2,000,000 bytes gives 50.
                final int progress = length > 0 ? (int) (count * 100 / length) : 0;
                // Posts only when the whole percentage rises, so there are at most 100 posts
                // instead of one per 8 KB buffer.
                if (progress > shown) {
                    shown = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(progress);
                        }
                    });
                }
            }
            // Success means the stream reached its end without an IOException.
            return true;
        } catch (IOException e) {
            Log.e(LogTag.SYS, "DownloadApkManager————> download failed: " + downUrl, e);
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.w(LogTag.SYS, "DownloadApkManager————> close failed", e);
            }
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // A new task is required when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
