/*
 * Draws the image into an offscreen layer, then clears every pixel outside a rounded rectangle the
 * size of the view, leaving rounded corners. The radius is fixed in pixels when the view is
 * created.
 */
package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView with its four corners rounded (8dp).
 */
public class RoundAngleImageView extends NetworkImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 8);
    }

    /**
     * Lets subclasses choose their own radius in dp.
     */
    protected RoundAngleImageView(Context context, AttributeSet attrs, int radiusDp) {
        super(context, attrs);
        // dp to px: 8 dp at density 3.0 gives 24 px.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An offscreen layer, so CLEAR erases only the image and not what lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Inverse fill covers everything outside the rounded rect, and only that part is cleared.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mClearPaint);
        canvas.restoreToCount(layer);
    }
}
