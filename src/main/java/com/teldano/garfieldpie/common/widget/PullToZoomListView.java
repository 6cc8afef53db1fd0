/*
 * Sets up an XListView with pull-to-refresh off and a new ViewPager passed to setZoomView as the
 * header, with the screen width in pixels as its size. The rest wraps XListView calls: a
 * load-more-only listener, removal of the listener and the footer switch.
 */
package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.teldano.garfieldpie.common.widget.xlistview.XListView;

/**
 * List with a square, screen-wide page slider as its first header, which stretches while pulled
 * down at the top, and a load-more footer.
 */
public class PullToZoomListView extends XListView {
    private ViewPager mHeaderView;

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pull-to-refresh is switched off for this list.
        setPullRefreshEnable(false);
        mHeaderView = new ViewPager(context);
        setZoomView(mHeaderView, context.getResources().getDisplayMetrics().widthPixels);
    }

    public ViewPager getHeaderView() {
        return mHeaderView;
    }

    public void setLoadMoreDataListener(final PullToZoomListViewLoadMoreDataListener listener) {
        // Adapts the one-method listener; onRefresh stays empty.
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    public void removeLoadDateListener() {
        // A null listener stops load-more callbacks.
        setXListViewListener(null);
    }

    public void isShowLoadMoreFootView(boolean show) {
        // Turns the load-more footer on or off.
        setPullLoadEnable(show);
    }

    public interface PullToZoomListViewLoadMoreDataListener {
        void onLoadMore();
    }
}
