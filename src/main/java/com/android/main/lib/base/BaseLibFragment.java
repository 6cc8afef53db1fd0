/*
 * Base fragment that takes its host activity when attached and keeps it as both activity and
 * context for subclasses, with slots for the inflater and root view.
 */
package com.android.main.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 所有 Fragment 的基类，提供子类共用的成员
 */
public class BaseLibFragment extends Fragment {

    /** 日志标签：类名 */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;
    /** 子类跳转页面时共用的 Intent */
    protected Intent intent;
    /** 子类在 onCreateView 中保存的填充器和根视图 */
    protected LayoutInflater mInflater;
    protected View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields stay null until attach, so they are not usable from the constructor.
        mActivity = getActivity();
        mContext = mActivity;
    }
}
