/*
 * Turns the ScrollView's scroll and touch callbacks into list-style notifications. Each scroll
 * change runs reportScroll, which gets item bounds from the subclass through the three abstract
 * methods and passes the visible range to the listener. onTouchEvent drives the scroll state.
 * Without a listener, both paths do nothing.
 */
package com.teldano.garfieldpie.common.widget.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Base of the multi-column list: a vertical scroller that reports its scroll state and the range
 * of visible items, footers included, to an OnScrollListener.
 */
public abstract class PLA_AbsListView extends ScrollView {
    private OnScrollListener mOnScrollListener;
    /**
     * Starts idle, so the first ACTION_MOVE is reported as a change to touch scroll.
     */
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Number of items, footers included. */
    protected abstract int getItemCount();

    /** Bottom edge of an item, in content coordinates. */
    protected abstract int getItemBottom(int position);

    /** Top edge of an item, in content coordinates. */
    protected abstract int getItemTop(int position);

    protected void reportScroll() {
        if (mOnScrollListener == null) {
            return;
        }
        int top = getScrollY();
        int bottom = top + getHeight();
        // -1 means no visible item seen yet. An item counts as soon as it overlaps the viewport at
        // all: scrollY 100 and height 400 give [100, 500), so an item spanning 450 to 600 counts
        // and one ending exactly at 100 does not.
        int first = -1;
        int last = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemBottom(i) > top && getItemTop(i) < bottom) {
                if (first == -1) {
                    first = i;
                }
                last = i;
            }
        }
        // With no visible item the listener gets first 0 and count 0. Otherwise the count is last
        // - first + 1, even if some index in between does not overlap.
        mOnScrollListener.onScroll(this, Math.max(first, 0), first == -1 ? 0 : last - first + 1, getItemCount());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only these two states are ever set here: touch scroll while a finger moves, and idle on
        // up or cancel.
        if (action == MotionEvent.ACTION_MOVE) {
            setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        return super.onTouchEvent(ev);
    }

    private void setScrollState(int state) {
        // Repeated moves report nothing; the listener hears only transitions.
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    public interface OnScrollListener {
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
