/*
 * Touch events go to the scale detector and, when no pinch is in progress, to the gesture
 * detector. These update the zoom mScale and the pan offset mX/mY, and applyMatrix turns them into
 * the image matrix. Every change of drawable, size, fit or minimum scale also passes through
 * applyMatrix, which clamps the offset. The constructor captures the XML scale type as the fit
 * before forcing MATRIX, because drawing relies on the matrix alone.
 */
package com.teldano.garfieldpie.common.widget.imageview.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView the user can drag, pinch and fling. setScaleType picks the base fit (CENTER_CROP,
 * CENTER_INSIDE, ...); the zoom on top of it stays between the minimum scale and five times that,
 * and a new image starts at the minimum scale, centred. A tap counts as a click.
 */
public class GestureImageView extends ImageView {
    private static final float MAX_ZOOM = 5f;

    private final Matrix mMatrix = new Matrix();
    private ScaleType mFitType;
    private float mMinScale = 1f;
    /**
     * Zoom relative to the fit scale; the drawn scale is fit * mScale.
     */
    private float mScale = 1f;
    /**
     * Offset in view pixels from the centred position, clamped in applyMatrix.
     */
    private float mX;
    private float mY;
    private int mBackGroundColor;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private Animation mAnimation;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX cannot serve as a fit, so it falls back to FIT_CENTER.
        mFitType = getScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : getScaleType();
        // Calls the super method directly, bypassing the override, which would otherwise take
        // MATRIX as the fit.
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Clearing the animation stops a running fling at the next frame.
                mAnimation = null;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the new one, hence the sign
                // flip.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                FlingAnimation fling = new FlingAnimation();
                fling.setVelocityX(velocityX);
                fling.setVelocityY(velocityY);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onMove(float x, float y) {
                        moveBy(x, y);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                animationStart(fling);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is clamped to [mMinScale, 5 * mMinScale]: at 4 with factor 1.5 it gives
                // 6, which becomes 5.
                mScale = Math.max(mMinScale, Math.min(mScale * detector.getScaleFactor(), mMinScale * MAX_ZOOM));
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Also resets the current zoom to the new minimum; the offset is kept and clamped again.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
        mScale = minScale;
        applyMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The ImageView constructor can call this before the detectors exist. This branch then
        // just sets the real type, which the constructor reads as the fit.
        if (mGestureDetector == null) {
            super.setScaleType(scaleType);
            return;
        }
        mFitType = scaleType;
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Skipped when called from the ImageView constructor, before the detectors exist.
        if (mGestureDetector != null) {
            reset();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mBackGroundColor = color;
    }

    public int getBackGroundColor() {
        return mBackGroundColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // While pinching, the gesture detector is skipped so a pinch does not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so the detectors see the whole gesture.
        return true;
    }

    private void reset() {
        mScale = mMinScale;
        mX = 0;
        mY = 0;
        applyMatrix();
    }

    private void moveBy(float dx, float dy) {
        mX += dx;
        mY += dy;
        applyMatrix();
    }

    /** Runs the animation once per frame until it reports that it is done or a touch stops it. */
    private void animationStart(Animation animation) {
        mAnimation = animation;
        postOnAnimation(new Runnable() {
            private long last = System.currentTimeMillis();

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                Animation current = mAnimation;
                // The loop keeps going only while the animation is still current and update
                // returns true. last advances only then, so each update gets the time since the
                // previous frame.
                if (current != null && current.update(GestureImageView.this, now - last)) {
                    last = now;
                    postOnAnimation(this);
                }
            }
        });
    }

    /** Fit for the scale type, then the zoom around the centre, then the offset kept in bounds. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // Nothing to compute before layout or without a sized drawable; the next size change or
        // image change calls this again.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float fit;
        switch (mFitType) {
            case CENTER_CROP:
                // Example: a 1000x500 image in a 500x500 view gets fit max(0.5, 1) = 1 here and
                // min(0.5, 1) = 0.5 by default.
                fit = Math.max(vw / dw, vh / dh);
                break;
            case CENTER_INSIDE:
                fit = Math.min(1f, Math.min(vw / dw, vh / dh));
                break;
            case CENTER:
                fit = 1f;
                break;
            default:
                fit = Math.min(vw / dw, vh / dh);
                break;
        }
        float scale = fit * mScale;
        float sw = dw * scale;
        float sh = dh * scale;
        // Pan reaches at most half the overflow per axis. With the example default fit at zoom 2,
        // the drawn size is 1000x500, so mX stays within ±250 and mY at 0.
        float maxX = Math.max(0, (sw - vw) / 2);
        float maxY = Math.max(0, (sh - vh) / 2);
        mX = Math.max(-maxX, Math.min(mX, maxX));
        mY = Math.max(-maxY, Math.min(mY, maxY));
        mMatrix.setScale(scale, scale);
        // Centres the scaled image, then adds the clamped offset, so zoom happens around the view
        // centre.
        mMatrix.postTranslate((vw - sw) / 2 + mX, (vh - sh) / 2 + mY);
        setImageMatrix(mMatrix);
    }
}
