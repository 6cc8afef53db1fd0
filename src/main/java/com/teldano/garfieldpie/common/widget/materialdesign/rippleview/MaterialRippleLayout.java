/*
 * Touch handling and drawing share fields. dispatchTouchEvent records the touch point and the
 * pressed flag and starts a ValueAnimator whose updates grow mRadius and redraw. dispatchDraw
 * paints the ripple before or after the children, depending on the overlay flag. Colour, alpha,
 * hover and overlay have no public setters, so they are set through RippleBuilder, whose create()
 * swaps the layout into the view tree around an existing view.
 */
package com.teldano.garfieldpie.common.widget.materialdesign.rippleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps one child and draws a ripple spreading from the touch point while it is pressed; the
 * child still gets its own touches and clicks. With hover the whole area is tinted while
 * pressed; with overlay the ripple is drawn over the child instead of under it.
 */
public class MaterialRippleLayout extends FrameLayout {
    /**
     * Milliseconds taken for the radius to grow from 0 to the view's diagonal.
     */
    private static final long RIPPLE_TIME = 350;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRippleColor = Color.BLACK;
    /**
     * A fraction of full opacity; 0.2 becomes a paint alpha of 51 out of 255.
     */
    private float mRippleAlpha = 0.2f;
    private boolean mRippleHover = true;
    private boolean mRippleOverlay;
    private float mX;
    private float mY;
    private float mRadius;
    private boolean mPressed;
    private ValueAnimator mAnimator;

    public MaterialRippleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    /**
     * The ripple state is updated first, and the event then always goes on to the children, so the
     * wrapped view still gets its own touches and clicks.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                mPressed = true;
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                invalidate();
                break;
        }
        // If no child takes ACTION_DOWN, this layout gets no further events from that gesture, so
        // no UP would ever clear the press; it is cleared here instead.
        boolean handled = super.dispatchTouchEvent(event);
        if (!handled && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPressed = false;
            invalidate();
        }
        return handled;
    }

    private void startRipple() {
        // Cancelled so an older animator cannot keep overwriting mRadius after a new press.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Growing to the diagonal covers the whole view from any touch point; a 300x400 view gives
        // a radius of 500.
        mAnimator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        mAnimator.setDuration(RIPPLE_TIME);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mRippleOverlay) {
            drawRipple(canvas);
        }
        super.dispatchDraw(canvas);
        if (mRippleOverlay) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        // Drawn only while pressed, so lifting the finger removes the ripple at once even if the
        // animator is still running.
        if (!mPressed) {
            return;
        }
        mPaint.setColor(mRippleColor);
        // Alpha is set after setColor because setColor also replaces the paint's alpha with the
        // colour's own.
        mPaint.setAlpha((int) (255 * mRippleAlpha));
        if (mRippleHover) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        canvas.drawCircle(mX, mY, mRadius, mPaint);
    }

    public static class RippleBuilder {
        private final View mChild;
        private final MaterialRippleLayout mLayout;

        RippleBuilder(View child) {
            mChild = child;
            mLayout = new MaterialRippleLayout(child.getContext());
        }

        public RippleBuilder rippleColor(int color) {
            mLayout.mRippleColor = color;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            mLayout.mRippleAlpha = alpha;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            mLayout.mRippleHover = hover;
            return this;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            mLayout.mRippleOverlay = overlay;
            return this;
        }

        /**
         * Puts the ripple layout in the child's place in its parent, with the child's layout
         * params, and the child inside it.
         */
        public MaterialRippleLayout create() {
            // The child must already sit in a parent ViewGroup. The new layout takes the child's
            // index and layout params so sibling order and the slot's size stay the same.
            ViewGroup parent = (ViewGroup) mChild.getParent();
            int index = parent.indexOfChild(mChild);
            ViewGroup.LayoutParams params = mChild.getLayoutParams();
            // Removed first, because a view may have only one parent and adding it elsewhere while
            // attached throws.
            parent.removeView(mChild);
            mLayout.addView(mChild, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(mLayout, index, params);
            return mLayout;
        }
    }
}
