package com.teldano.garfieldpie.common.widget.tips.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layer that holds tooltips; it should cover the views the tooltips point at.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a tooltip just below the view, centred on it as far as this layout's width allows,
     * with its arrow pointing at the view's centre.
     */
    public ToolTipView showToolTipForView(ToolTip toolTip, View view) {
        ToolTipView toolTipView = new ToolTipView(getContext(), toolTip);
        int[] mine = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(mine);
        view.getLocationOnScreen(target);
        float centerX = target[0] - mine[0] + view.getWidth() / 2f;
        toolTipView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = toolTipView.getMeasuredWidth();
        int left = (int) Math.max(0, Math.min(getWidth() - width, centerX - width / 2f));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = target[1] - mine[1] + view.getHeight();
        addView(toolTipView, lp);
        toolTipView.setArrowX(centerX - left);
        return toolTipView;
    }
}
