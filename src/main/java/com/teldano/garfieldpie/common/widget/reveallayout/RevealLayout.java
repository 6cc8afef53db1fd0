/*
 * Clips the drawing of its children to a circle centred in the layout, whose radius follows
 * mFraction. show() animates mFraction from 0 to 1 over 400ms and invalidates on each frame. Until
 * show() runs, mFraction is 1, so children draw unclipped.
 */
package com.teldano.garfieldpie.common.widget.reveallayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows its content through a circle that grows from the centre until it covers the layout.
 */
public class RevealLayout extends FrameLayout {
    private final Path mClip = new Path();
    private float mFraction = 1f;

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At full size no clip is needed.
        if (mFraction >= 1f) {
            super.dispatchDraw(canvas);
            return;
        }
        mClip.reset();
        // At fraction 1 the radius is half the diagonal, the distance from the centre to a corner:
        // for 300 by 400 that is 250.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, mFraction * (float) Math.hypot(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saved and restored so the clip applies only to the children's drawing.
        canvas.save();
        canvas.clipPath(mClip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
