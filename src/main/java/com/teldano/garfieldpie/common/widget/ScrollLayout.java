/*
 * Lays out child i at x = i × width and picks the visible screen through scrollX. Touch handling
 * works in stages. onInterceptTouchEvent takes the gesture once a horizontal move passes the touch
 * slop. onTouchEvent then moves the content with the finger, and on lift picks a target screen by
 * fling speed or by nearest position. snapToScreen starts a Scroller animation that computeScroll
 * plays out frame by frame, and changeScreen records the index and notifies both listeners as soon
 * as the snap starts.
 */
package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one screen as wide as this view. A swipe moves one screen and
 * both listeners hear the new index.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * In pixels per second, the unit computeCurrentVelocity(1000) gives.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    /**
     * Obtained at the first touch of a gesture and recycled when it ends.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Clamped to a valid child index on each layout.
     */
    private int mCurScreen;
    private int mTouchSlop;
    private float mLastMotionX;
    private boolean mDragging;
    private OnScreenChangeListener onScreenChangeListener;
    private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children get this view's own specs, and the height becomes the tallest child's.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Example: width 1080 puts child 2 at 2160 to 3240. Gone children keep their
                // index, which leaves their slot empty.
                child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
            }
        }
        // With no children this yields 0.
        mCurScreen = Math.max(0, Math.min(mCurScreen, getChildCount() - 1));
        // Skipped while a snap is animating, so a layout pass does not cut it short.
        if (mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    public int getCurrentScreenIndex() {
        return mCurScreen;
    }

    /** Jumps to the screen without animation. */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Stops a running snap, which would otherwise overwrite this scroll on the next frame.
        mScroller.forceFinished(true);
        scrollTo(whichScreen * getWidth(), 0);
        changeScreen(whichScreen);
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // Lasts 2 ms per pixel: a screen 540 px away takes 1080 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        // Listeners hear the new index when the animation starts, not when it ends.
        changeScreen(whichScreen);
    }

    private void changeScreen(int whichScreen) {
        mCurScreen = whichScreen;
        if (onScreenChangeListener != null) {
            onScreenChangeListener.onScreenChange(whichScreen);
        }
        if (onScreenChangeListenerDataLoad != null) {
            onScreenChangeListenerDataLoad.onScreenChange(whichScreen);
        }
    }

    @Override
    public void computeScroll() {
        // Returns true while animating; each frame scrolls and asks for another.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch during a snap is intercepted at once, so the user can catch the moving
                // page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                }
                break;
            default:
                // Lift, cancel and other actions end any drag.
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any snap so the page stays under the finger.
                mScroller.forceFinished(true);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Stops parents from intercepting for the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving the finger left raises scrollX and shows the next screen; the drag is not
                // limited at the edges.
                scrollBy((int) (mLastMotionX - x), 0);
                mLastMotionX = x;
                break;
            default:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // A positive speed means the finger moved right, toward the previous screen; there
                // must be one.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else if (getWidth() > 0) {
                    // Nearest screen: with width 1080, scrollX 600 gives (600+540)/1080 = 1 and
                    // 500 gives 0. The width check avoids dividing by zero.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Every event is consumed, including ACTION_DOWN, so the moves that follow keep arriving.
        return true;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        onScreenChangeListener = listener;
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
        onScreenChangeListenerDataLoad = listener;
    }

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    /**
     * changeScreen calls this one after OnScreenChangeListener, with the same index.
     */
    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }
}
