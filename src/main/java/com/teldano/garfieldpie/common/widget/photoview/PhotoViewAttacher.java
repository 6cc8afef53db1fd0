/*
 * The drawn transform is made of three matrices. mBaseMatrix fits the drawable to the view and is
 * set by update(). mSuppMatrix holds the user's zoom and pan. apply() multiplies the two into
 * mDrawMatrix and hands the result to the ImageView. Touches go to the ScaleGestureDetector and,
 * when no pinch is in progress, to the GestureDetector; scrolls, pinches and double-taps change
 * mSuppMatrix, then checkBounds pulls the image back into view. Until update() has run with a
 * drawable and a measured view, the base matrix stays identity.
 */
package com.teldano.garfieldpie.common.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom (1x to 3x over the fitted image), drag while zoomed and an
 * animated double-tap zoom. Single taps go to the OnViewTapListener and long presses to the
 * OnLongClickListener. While the image is not zoomed, or is dragged against an edge, the parent
 * (a ViewPager) may take the gesture.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * A double tap zooms to this scale from anything below it, and back to 1 from anything at or
     * above it.
     */
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        // MATRIX is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                // The translation is applied first and clamped afterwards, so at an edge the image
                // moves no further.
                boolean atEdge = checkBounds(distanceX);
                apply();
                // Hands a one-finger drag that has hit a horizontal edge to the parent, so the
                // parent can take over, for example to page.
                if (atEdge && e2.getPointerCount() == 1) {
                    allowParentIntercept(true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From a scale of 1 the target is 1.75; from 2 it is back to 1.
                float target = getScale() < MID_SCALE ? MID_SCALE : 1f;
                mImageView.post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Does nothing when already at 3 and zooming in, or at 1 and zooming out.
                // Otherwise the factor is clamped so the result stays between 1 and 3: at a scale
                // of 2.5, a factor of 1.5 becomes 3/2.5 = 1.2.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
                    factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                    zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Fits the current drawable to the view again and drops any zoom; call when either changes. */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth();
        int vh = mImageView.getHeight();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        // With no drawable or a zero size on either side, the base stays identity and the image is
        // drawn unscaled at the top left.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // At each new gesture the parent may intercept only when the image is not zoomed; a
            // zoomed image keeps the gesture until a drag reaches an edge.
            allowParentIntercept(getScale() <= 1f);
        }
        mScaleDetector.onTouchEvent(ev);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(ev);
        }
        // Consumes every event, so taps and long presses reach the app only through the two
        // listeners.
        return true;
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // mSuppMatrix only ever gets uniform scales and translations, so MSCALE_X is the zoom
        // relative to the fitted image.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkBounds(0);
        apply();
    }

    /** Keeps the image over the view (or centred when smaller); true when a horizontal drag hit an edge. */
    private boolean checkBounds(float distanceX) {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            // With no drawable the image counts as at an edge, so drags may pass to the parent.
            return true;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        int vw = mImageView.getWidth();
        int vh = mImageView.getHeight();
        // When narrower than the view, the image is centred. Otherwise the shift closes any gap: a
        // 1500-wide image in a 1000 view with its left edge at 100 gives max(-600, -100) = -100,
        // moving that edge back to 0.
        float dx = mRect.width() <= vw ? (vw - mRect.width()) / 2 - mRect.left
                : Math.max(vw - mRect.right, Math.min(0, -mRect.left));
        float dy = mRect.height() <= vh ? (vh - mRect.height()) / 2 - mRect.top
                : Math.max(vh - mRect.bottom, Math.min(0, -mRect.top));
        mSuppMatrix.postTranslate(dx, dy);
        // True when the image fits the width, or when the drag ran into the edge it moved toward:
        // a rightward drag (negative distanceX) with the left edge at 0, or a leftward drag with
        // the right edge at the view's width.
        return mRect.width() <= vw || (distanceX < 0 && mRect.left + dx >= 0)
                || (distanceX > 0 && mRect.right + dx <= vw);
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private class AnimatedZoom implements Runnable {
        private final float mFrom;
        private final float mTo;
        private final float mFocusX;
        private final float mFocusY;
        private final long mStart = System.currentTimeMillis();

        AnimatedZoom(float from, float to, float focusX, float focusY) {
            mFrom = from;
            mTo = to;
            mFocusX = focusX;
            mFocusY = focusY;
        }

        @Override
        public void run() {
            // A linear zoom over 200 ms.
            float t = Math.min(1f, (System.currentTimeMillis() - mStart) / 200f);
            float scale = mFrom + (mTo - mFrom) * t;
            // Scales by the ratio of the target to the current scale, so each frame lands on the
            // interpolated value however many frames pass; zoomBy also re-clamps the position.
            zoomBy(scale / getScale(), mFocusX, mFocusY);
            if (t < 1f) {
                // Reschedules itself until t reaches 1.
                SDK16.postOnAnimation(mImageView, this);
            }
        }
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
