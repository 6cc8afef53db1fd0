/*
 * Lays out text labels in rows that wrap. setTags appends one styled TextView per string.
 * onMeasure walks the children to find where rows break within the width minus padding, then sizes
 * the view. onLayout repeats the same walk to place each child at its measured size. The two
 * passes must break rows by the same rule, since onLayout places children by the sizes and spacing
 * onMeasure worked with. clearViews removes every label before a fresh setTags.
 */
package com.teldano.garfieldpie.common.widget.tagview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

import java.util.List;

/**
 * Tags as small rounded labels that fill a row from the left and wrap onto the next row.
 */
public class TagCloudView extends ViewGroup {
    /**
     * Gap in pixels between labels in a row and between rows, fixed at 8dp in the constructor.
     */
    private final int mSpacing;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
    }

    /**
     * Adds one label per tag after the ones already shown.
     */
    public void setTags(List<String> tags) {
        for (String tag : tags) {
            TextView label = new TextView(getContext());
            label.setText(tag);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_dialog_confirm));
            label.setBackgroundResource(R.drawable.widget_tagcloud_tag_bg);
            label.setPadding(dp(10), dp(3), dp(10), dp(3));
            addView(label);
        }
    }

    public void clearViews() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space for labels inside the padding; each child is measured AT_MOST this width, so one
        // long tag is capped at the row width.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        int x = 0;
        int rowsHeight = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A row breaks only when it already holds a label (x > 0) and the next label would
            // pass maxWidth, so a row is never left empty. Example: maxWidth 300, spacing 16,
            // widths 120 then 200: after the first label x is 136, and 136 + 200 > 300, so the
            // second label starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                rowsHeight += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            // x carries a trailing spacing after each label, so the spacing is subtracted to get
            // the row's true right edge.
            usedWidth = Math.max(usedWidth, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // EXACTLY keeps the parent's width; otherwise the view is as wide as its widest row plus
        // padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : usedWidth + getPaddingLeft() + getPaddingRight();
        // rowsHeight counts only finished rows and their gaps, so the last row's height is added
        // here; with no children both are 0 and only the padding remains.
        setMeasuredDimension(width, resolveSize(rowsHeight + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same break rule as onMeasure, but x starts at the left padding, so the test compares
            // against that instead of 0.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel; at density 1.5, dp(3) is 4.5 + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
