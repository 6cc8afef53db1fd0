/*
 * A frame layout that inflates its own loading, failure and no-data panels and shows one state at
 * a time: one of those panels, or a content view the caller supplies. Every state change goes
 * through show, which records the chosen state in mShownLayout. That way setContentView can apply
 * the current state to a content view attached later. The getters hand out the panels' inner views
 * so callers can set images, text and button listeners.
 */
package com.android.main.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.R;

/**
 * 页面状态切换：加载中、加载失败、无数据、内容。
 * 初始为加载中；内容视图由 setContentView 指定，只在内容状态下显示。
 */
public class StatusSwitchLayout extends FrameLayout {

    private final View mRequestLayout;
    private final ImageView mRequestImg;
    private final View mFailureLayout;
    private final ImageView mFailureImg;
    private final Button mFailureBtn;
    private final View mNoDataLayout;
    private final ImageView mNoDataImg;
    private final TextView mNodatatxt;
    private final Button mNoDataBtn;
    /**
     * This stays null until setContentView is called. While it is null, show leaves it alone, so
     * the content state shows nothing at all.
     */
    private View mContentView;
    /**
     * Holds the panel currently chosen, or null for the content state. The constructor sets it to
     * mRequestLayout.
     */
    private View mShownLayout;

    public StatusSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the panels become children of this layout and the findViewById
        // calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.status_switch_layout, this, true);
        mRequestLayout = findViewById(R.id.status_request_layout);
        mRequestImg = (ImageView) findViewById(R.id.status_request_img);
        mFailureLayout = findViewById(R.id.status_failure_layout);
        mFailureImg = (ImageView) findViewById(R.id.status_failure_img);
        mFailureBtn = (Button) findViewById(R.id.status_failure_btn);
        mNoDataLayout = findViewById(R.id.status_nodata_layout);
        mNoDataImg = (ImageView) findViewById(R.id.status_nodata_img);
        mNodatatxt = (TextView) findViewById(R.id.status_nodata_txt);
        mNoDataBtn = (Button) findViewById(R.id.status_nodata_btn);
        // The layout starts in the loading state. mContentView is still null here, so only the
        // three panels are toggled.
        show(mRequestLayout);
    }

    /** 指定内容视图，并按当前状态设置它的显示 */
    public void setContentView(View contentView) {
        mContentView = contentView;
        // Re-applies the current state to the new view. For example, a content view set after
        // showContentLayout becomes visible, and one set while loading is hidden.
        show(mShownLayout);
    }

    public void showRequestLayout() {
        show(mRequestLayout);
    }

    public void showFailureLayout() {
        show(mFailureLayout);
    }

    public void showNoDataLayout() {
        show(mNoDataLayout);
    }

    public void showContentLayout() {
        // null stands for the content state, which matches the layout == null check in show.
        show(null);
    }

    /** 只显示 layout（为 null 时显示内容视图） */
    private void show(View layout) {
        mShownLayout = layout;
        // These are reference comparisons. Each panel that is not chosen is set to GONE, so it
        // takes no space in the frame.
        mRequestLayout.setVisibility(layout == mRequestLayout ? VISIBLE : GONE);
        mFailureLayout.setVisibility(layout == mFailureLayout ? VISIBLE : GONE);
        mNoDataLayout.setVisibility(layout == mNoDataLayout ? VISIBLE : GONE);
        if (mContentView != null) {
            mContentView.setVisibility(layout == null ? VISIBLE : GONE);
        }
    }

    public ImageView getRequestImg() {
        return mRequestImg;
    }

    public View getFailureLayout() {
        return mFailureLayout;
    }

    public ImageView getFailureImg() {
        return mFailureImg;
    }

    public Button getFailureBtn() {
        return mFailureBtn;
    }

    public View getNoDataLayout() {
        return mNoDataLayout;
    }

    public ImageView getNoDataImg() {
        return mNoDataImg;
    }

    public TextView getNodatatxt() {
        return mNodatatxt;
    }

    public Button getNoDataBtn() {
        return mNoDataBtn;
    }
}
