/*
 * draw() works from the current bounds every time. The largest centred square sets the size. The
 * centre circle's radius is half that size minus the ring width. The arc is stroked on a rect
 * inset by half the ring width, so the stroke stays inside the square. Instances come only from
 * Builder, and any field left unset there is 0: no ring width and a fully transparent colour.
 */
package com.teldano.garfieldpie.common.widget.progressbar.materialloadingprogressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled centre circle inside a ring whose arc, drawn clockwise from the top, shows the
 * progress (0 to 1). progress and ringColor have setters, so ObjectAnimator can animate them.
 */
public class CircularProgressDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private float mProgress;
    private final int mRingWidth;
    private int mRingColor;
    private final int mCenterColor;

    private CircularProgressDrawable(int ringWidth, int ringColor, int centerColor) {
        mRingWidth = ringWidth;
        mRingColor = ringColor;
        mCenterColor = centerColor;
    }

    /**
     * Invalidates so each value an animator sets is redrawn.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    public void setRingColor(int ringColor) {
        mRingColor = ringColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float half = mRingWidth / 2f;
        // With 100x100 bounds and a ring width of 10, the arc rect runs from 5 to 95, so the
        // stroke covers 0 to 10 and 90 to 100, and the centre circle's radius is 40.
        mArcBounds.set(bounds.centerX() - size / 2 + half, bounds.centerY() - size / 2 + half,
                bounds.centerX() + size / 2 - half, bounds.centerY() + size / 2 - half);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCenterColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2 - mRingWidth, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(mRingColor);
        // -90 degrees starts the arc at the top; a progress of 0.25 sweeps 90 degrees, to the
        // right-hand side.
        canvas.drawArc(mArcBounds, -90, 360 * mProgress, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, ringColor, centerColor);
        }
    }
}
