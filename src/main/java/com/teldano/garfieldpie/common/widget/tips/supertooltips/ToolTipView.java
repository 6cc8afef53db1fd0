/*
 * Builds a tooltip as a vertical LinearLayout: a triangular ArrowView on top and a TextView below,
 * whose rounded background uses the ToolTip's colour. When the ToolTip asks for a shadow, the
 * whole view is raised by elevation. The parent layout calls setArrowX after placing the bubble so
 * the arrow's tip lines up with the target. A click removes the view from its parent first and
 * then notifies the listener.
 */
package com.teldano.garfieldpie.common.widget.tips.supertooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bubble with an arrow on top pointing at a view. Tapping it removes it and tells the listener.
 */
public class ToolTipView extends LinearLayout implements View.OnClickListener {
    /**
     * Arrow height in dp; the arrow is twice this wide, so its tip sits ARROW_DP from its left
     * edge.
     */
    private static final int ARROW_DP = 8;
    private final ArrowView mArrow;
    private OnToolTipViewClickedListener mListener;

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    ToolTipView(Context context, ToolTip toolTip) {
        super(context);
        setOrientation(VERTICAL);
        int arrow = dp(ARROW_DP);
        mArrow = new ArrowView(context, toolTip.mColor);
        addView(mArrow, new LayoutParams(arrow * 2, arrow));
        TextView text = new TextView(context);
        text.setText(toolTip.mText);
        text.setTextColor(toolTip.mTextColor);
        text.setPadding(dp(12), dp(8), dp(12), dp(8));
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(toolTip.mColor);
        bubble.setCornerRadius(dp(4));
        text.setBackground(bubble);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (toolTip.mShadow) {
            ViewCompat.setElevation(this, dp(4));
        }
        setOnClickListener(this);
    }

    /**
     * Moves the arrow so that its tip is at x, in this view's coordinates.
     */
    void setArrowX(float x) {
        // The arrow's tip is half its width, dp(ARROW_DP), from its left edge, so shifting by x
        // minus that puts the tip at x. Example: at density 2, x = 100 gives a tip offset of 16
        // and a translation of 84.
        mArrow.setTranslationX(x - dp(ARROW_DP));
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        mListener = listener;
    }

    public void remove() {
        // Without a parent, as after an earlier click or remove, nothing happens, so a second
        // remove does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Removal comes before the callback, so the listener runs with this view already detached.
        remove();
        if (mListener != null) {
            mListener.onToolTipViewClicked(this);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        ArrowView(Context context, int color) {
            super(context);
            mPaint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The path is rebuilt on each draw from the current size: a triangle with its apex at
            // the top centre and its base along the bottom edge.
            mPath.reset();
            mPath.moveTo(getWidth() / 2f, 0);
            mPath.lineTo(getWidth(), getHeight());
            mPath.lineTo(0, getHeight());
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
