/*
 * Base activity that keeps itself as both context and activity, fetches the process-wide Volley
 * image loader on create, and offers helpers to open screens without a transition animation and to
 * show short custom toasts.
 */
package com.android.main.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.CustomToast;
import com.android.volley.toolbox.ImageLoader;

/**
 * 所有 Activity 的基类，提供子类共用的成员
 */
public class BaseLibActivity extends FragmentActivity {

    /** 日志标签：类名 */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;
    /** 子类跳转页面时共用的 Intent */
    protected Intent intent;
    /** 网络图片加载器（进程内共用） */
    protected ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Every activity gets the same loader and its memory cache, since VolleyRequestUtil keeps
        // one instance.
        mImageLoader = VolleyRequestUtil.getInstance(this).getImageLoader();
    }

    /** 打开页面，不播放切换动画 */
    public void startActivityNoAnim(Intent intent) {
        startActivity(intent);
        // Passing 0, 0 right after the start call replaces the default transition with none; it
        // has to follow startActivity to apply to it.
        overridePendingTransition(0, 0);
    }

    /** 返回上一页：结束当前页面 */
    public void goBack() {
        finish();
    }

    public void showToast(String msg) {
        // Uses mContext, which is set in onCreate, so call this only after onCreate.
        CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        CustomToast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /** 打开页面等待结果，不播放切换动画 */
    public void startActivityNoAnimForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }
}
