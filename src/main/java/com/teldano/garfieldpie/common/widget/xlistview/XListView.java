/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven by onTouchEvent.
 * While the finger moves, its distance divided by OFFSET_RADIO grows the header's visible height
 * or the footer's bottom margin. On release, passing a threshold calls IXListViewListener. The
 * mPullRefreshing and mPullLoading flags block repeat calls until stopRefresh or stopLoadMore
 * clear them. The view is its own scroll listener, which drives auto-load, and it forwards scroll
 * events to any listener a caller sets. Subclasses can add a stretching zoom header, which takes
 * move events ahead of refresh.
 */
package com.teldano.garfieldpie.common.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh and load-more (pull up, tap the footer, or scroll to the end).
 * The listener is told once per gesture; stopRefresh and stopLoadMore end the run.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Drag resistance: the header or footer moves by the finger distance divided by this, so 90px
     * of finger movement gives 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Footer bottom margin, in pixels, past which a release starts load-more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no position is recorded yet; onTouchEvent sets it back to -1 on release so the next
     * gesture starts fresh.
     */
    private float mLastY = -1;
    /**
     * The caller's scroll listener; the list's real listener stays this view (see
     * setOnScrollListener).
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private View mHeaderViewContent;
    /**
     * Full height of the header content, learned after the first layout and 0 until then; both the
     * refresh threshold and the refreshing height use it.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * True once the footer has been added or the caller has opted out; setAdapter checks it.
     */
    private boolean mIsFooterReady = false;
    private boolean mEnableAutoLoad;

    private View mZoomView;
    private int mZoomHeight;
    private boolean mZooming;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Calls super directly because the overridden setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = mHeaderView.getContent();
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        // The footer starts collapsed until setPullLoadEnable(true) shows it.
        mFooterView.hide();
        // The content's height is known only after layout. This listener records it once, and if
        // showRefreshProgress ran while the height was still 0, it reopens the header to the real
        // height.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mHeaderViewHeight == 0 && mHeaderViewContent.getHeight() > 0) {
                    mHeaderViewHeight = mHeaderViewContent.getHeight();
                    if (mPullRefreshing) {
                        mHeaderView.setVisibleHeight(mHeaderViewHeight);
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, last; setFooterReady(true) beforehand keeps it out.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setFooterReady(boolean footerReady) {
        mIsFooterReady = footerReady;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // The header stays in the list; only its content is hidden.
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling again clears a stale loading flag, so a new load can start.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void hideFooterView() {
        mFooterView.hide();
    }

    /** Shows the header as refreshing without calling the listener. */
    public void showRefreshProgress() {
        if (!mEnablePullRefresh) {
            return;
        }
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        mHeaderView.setVisibleHeight(mHeaderViewHeight);
        // Scrolls to the top so the opened header is visible.
        setSelection(0);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.smoothTo(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // The bottom margin is not touched here; onTouchEvent resets it on release.
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(long time) {
        // Formats the epoch milliseconds in the device's default locale and time zone.
        mHeaderView.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener without replacing this view as the real one, so auto-load keeps
        // working; onScrollStateChanged and onScroll forward to it.
        mScrollListener = l;
    }

    /** Adds a header of the given height that stretches while pulled down at the top. */
    protected void setZoomView(View view, int height) {
        mZoomView = view;
        mZoomHeight = height;
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        addHeaderView(view);
    }

    /** Called when a stretched zoom header is let go; stretch is the extra height in pixels. */
    protected void onZoomRelease(int stretch) {
    }

    private void setZoomHeight(int height) {
        // Clamps the zoom header between its base height and twice that; with a base of 200, a
        // request of 450 gives 400.
        mZoomView.getLayoutParams().height = Math.max(mZoomHeight, Math.min(height, mZoomHeight * 2));
        mZoomView.requestLayout();
    }

    private boolean zoom(float deltaY) {
        // Zoom applies only when the zoom header is attached, its top is not scrolled above the
        // list, and position 0 or 1 is the first one visible.
        if (mZoomView == null || mZoomView.getParent() == null || mZoomView.getTop() < 0 || getFirstVisiblePosition() > 1) {
            return false;
        }
        int height = mZoomView.getLayoutParams().height;
        // At base height, an upward or zero move is left to the list so it scrolls normally.
        if (height <= mZoomHeight && deltaY <= 0) {
            return false;
        }
        mZooming = true;
        // Half the finger distance goes to the stretch; height 200 with deltaY 40 becomes 220.
        setZoomHeight(height + (int) (deltaY / 2));
        return true;
    }

    private void releaseZoom() {
        mZooming = false;
        // The subclass hook gets the extra height before the header animates back to its base over
        // 300ms.
        onZoomRelease(mZoomView.getLayoutParams().height - mZoomHeight);
        ValueAnimator animator = ValueAnimator.ofInt(mZoomView.getLayoutParams().height, mZoomHeight).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (!mPullRefreshing) {
            // While not refreshing, the hint turns READY once the header is pulled past its full
            // content height, the same test the release uses.
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list pinned at its top while the header grows.
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (!mPullLoading) {
            // READY past PULL_LOAD_MORE_DELTA, matching the release test; while loading, the
            // LOADING state is left alone.
            mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void startLoadMore() {
        // Blocks repeat starts from a tap, a release or auto-load while a load runs, and any start
        // while load-more is disabled.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean isAtEnd() {
        // getCount includes headers and the footer, so the end means the footer row is the last
        // visible row.
        return mEnablePullLoad && getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no position is recorded, the first event seen seeds it, so the first move's delta is
        // not taken from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A move used by the zoom returns without calling super, so the list does not
                // scroll under the stretch.
                if (zoom(deltaY)) {
                    return true;
                }
                // The header takes the move when the list is at its top and the header is already
                // open or the finger moves down, so an open header also shrinks on upward moves.
                // Otherwise, at the end, the footer grows on upward moves; the delta is negative
                // there, hence the negation.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (isAtEnd() && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and every other action land here and are all treated as a release.
            default:
                mLastY = -1;
                if (mZooming) {
                    releaseZoom();
                    // The moves went to the zoom, so the list must not see this as a tap.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                // Releasing past the full content height starts a refresh; the header then settles
                // at that height while refreshing, or closes to 0.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    if (!mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    mHeaderView.smoothTo(mPullRefreshing ? mHeaderViewHeight : 0);
                }
                if (isAtEnd()) {
                    if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    // The margin snaps back to 0 on every release at the end, whether or not a
                    // load started.
                    mFooterView.setBottomMargin(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto-load fires when scrolling stops at the end and there is at least one adapter row
        // besides the headers and footer, so an empty list does not load.
        if (mEnableAutoLoad && scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && isAtEnd()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
