/*
 * Vertical scroll view whose single child is a LinearLayout stacking an XListViewHeader, a
 * FrameLayout for the body, and an XListViewFooter. onTouchEvent tracks finger movement through
 * mLastY. While the view is scrolled to the top, downward moves open the header by the move
 * divided by OFFSET_RADIO instead of scrolling. On release past the header's content height it
 * enters refreshing, calls refresh() and holds the header open at that height until
 * setheaderViewReset(). mRefreshing blocks a second refresh while one is pending; footer taps call
 * loadMore() and each scroll change is forwarded to OnScrollListener as the new vertical offset.
 */
package com.teldano.garfieldpie.common.widget.pullscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.teldano.garfieldpie.common.widget.xlistview.XListViewFooter;
import com.teldano.garfieldpie.common.widget.xlistview.XListViewHeader;

/**
 * ScrollView holding a refresh header, the body added with addBodyView, and a load-more footer.
 * Pulling down at the top past the header height calls refresh(); the header stays open until
 * setheaderViewReset(). Tapping the footer calls loadMore().
 */
public class PullScrollView extends ScrollView {
    /**
     * Damps the pull: a 90px finger move opens the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private XListViewHeader mHeaderView;
    private FrameLayout mBodyView;
    private XListViewFooter mFooterView;
    /**
     * -1 marks that no position has been recorded since the last gesture ended.
     */
    private float mLastY = -1;
    private boolean mRefreshing;
    private OnPullListener mOnPullListener;
    private OnScrollListener mOnScrollListener;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mHeaderView = new XListViewHeader(context);
        mBodyView = new FrameLayout(context);
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPullListener != null) {
                    mOnPullListener.loadMore();
                }
            }
        });
        content.addView(mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(mBodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(mFooterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ScrollView takes a single child, so the three parts are stacked in one LinearLayout.
        addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addBodyView(View body) {
        // Only one body is kept; a new one replaces the old.
        mBodyView.removeAllViews();
        mBodyView.addView(body);
    }

    public void setfooterViewGone() {
        mFooterView.setVisibility(View.GONE);
    }

    /** Closes the header after a refresh. */
    public void setheaderViewReset() {
        mRefreshing = false;
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        mHeaderView.smoothTo(0);
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Threshold for ready and refresh: the height of the header's content view, read again on
        // each event.
        int headerHeight = mHeaderView.getContent().getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a recorded DOWN, the first move starts from its own position, giving a
                // zero delta.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header handling runs only at the top, and only when the header is already open
                // (so an upward move can close it again) or the finger moves down. Returning true
                // keeps the ScrollView from also scrolling by the same move.
                if (getScrollY() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    if (!mRefreshing) {
                        // While refreshing, the state stays REFRESHING; otherwise it flips between
                        // READY and NORMAL as the open height crosses the content height.
                        mHeaderView.setState(mHeaderView.getVisibleHeight() > headerHeight
                                ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    }
                    return true;
                }
                break;
            default:
                // Every action other than DOWN and MOVE ends the gesture and resets the tracked
                // position.
                mLastY = -1;
                if (mHeaderView.getVisibleHeight() > 0) {
                    if (!mRefreshing && mHeaderView.getVisibleHeight() > headerHeight) {
                        mRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mOnPullListener != null) {
                            mOnPullListener.refresh();
                        }
                    }
                    // A refreshing header settles at its full content height; otherwise it closes
                    // to zero, which also covers a release below the threshold.
                    mHeaderView.smoothTo(mRefreshing ? headerHeight : 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnPullListener {
        void refresh();

        void loadMore();
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
