/*
 * Extends XListView with a header built in code: a FrameLayout holding a center-cropped background
 * image that fills it and a 72dp round avatar centred on top, handed to setZoomView with a height
 * of 200dp. The list's own pull-refresh is switched off. A refresh is asked for from onZoomRelease
 * instead, when the stretch passed in exceeds a quarter of that height. Callers reach the three
 * header views through the getters to load images into them.
 */
package com.teldano.garfieldpie.common.widget.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;

/**
 * XListView whose first header is a background image with a round avatar on it. Pulling down at
 * the top stretches that header, and letting go after a quarter of its height asks for a refresh
 * through OnRefreshListener. Load-more works as in XListView.
 */
public class PullZoomListView extends XListView {
    private FrameLayout mHeaderContainer;
    private ImageView mHeaderImageView;
    private CircleImageView mUserHeaderImageView;
    private int mHeaderHeight;
    private OnRefreshListener mOnRefreshListener;

    public PullZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Refresh is asked for through onZoomRelease instead of the list's pull-refresh header.
        setPullRefreshEnable(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 200dp in pixels; at density 3 this is 600.
        mHeaderHeight = (int) (200 * dm.density);
        mHeaderContainer = new FrameLayout(context);
        mHeaderContainer.setBackgroundResource(R.color.bg_black_transparent);
        mHeaderImageView = new ImageView(context);
        mHeaderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeaderContainer.addView(mHeaderImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mUserHeaderImageView = new CircleImageView(context);
        int avatar = (int) (72 * dm.density);
        // 72dp square, centred over the background image.
        mHeaderContainer.addView(mUserHeaderImageView, new FrameLayout.LayoutParams(avatar, avatar, Gravity.CENTER));
        setZoomView(mHeaderContainer, mHeaderHeight);
    }

    @Override
    protected void onZoomRelease(int stretch) {
        // Integer division: at 600px the stretch must exceed 150 before the listener is called.
        // Without a listener, nothing happens.
        if (stretch > mHeaderHeight / 4 && mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshing();
        }
    }

    public FrameLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    public ImageView getHeaderImageView() {
        return mHeaderImageView;
    }

    public CircleImageView getUserHeaderImageView() {
        return mUserHeaderImageView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefreshing();
    }
}
