/*
 * Lays out a control image followed by a hidden row of items. Each tap on the control flips
 * mExpanded through setExpanded, which rotates the control and shows or hides the row. Tapping an
 * item collapses the row before running that item's own listener.
 */
package com.teldano.garfieldpie.common.widget.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldano.garfieldpie.R;

/**
 * A round control button; tapping it shoots the added items out in a row beside it, and tapping
 * it again or tapping an item draws them back in.
 */
public class RayMenu extends LinearLayout {
    /**
     * Item and control edge in dp; each item slides in from a multiple of size plus gap.
     */
    private static final int ITEM_SIZE_DP = 40;
    private static final int ITEM_GAP_DP = 12;
    private final ImageView mControl;
    private final LinearLayout mItems;
    private boolean mExpanded;

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mControl = new ImageView(context);
        mControl.setImageResource(R.drawable.widget_raymenu_control);
        // The control is the first child, so the item row always sits to its right.
        addView(mControl, new LayoutParams(dp(ITEM_SIZE_DP), dp(ITEM_SIZE_DP)));
        mItems = new LinearLayout(context);
        mItems.setVisibility(GONE);
        addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });
    }

    public void addItem(View item, final OnClickListener listener) {
        LayoutParams lp = new LayoutParams(dp(ITEM_SIZE_DP), dp(ITEM_SIZE_DP));
        lp.leftMargin = dp(ITEM_GAP_DP);
        mItems.addView(item, lp);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses first, then calls the listener, which must not be null.
                setExpanded(false);
                listener.onClick(v);
            }
        });
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // Turns the control 45 degrees while open and back to 0 when closed.
        mControl.animate().rotation(expanded ? 45 : 0);
        mItems.setVisibility(expanded ? VISIBLE : GONE);
        if (expanded) {
            for (int i = 0; i < mItems.getChildCount(); i++) {
                View item = mItems.getChildAt(i);
                // Item i starts (i + 1) slots to the left and slides home over 200 + 40i ms. For
                // example, item 2 starts 156 dp away and takes 280 ms, so farther items arrive
                // later. Collapsing has no slide; the row just disappears.
                item.setTranslationX(-(i + 1) * dp(ITEM_SIZE_DP + ITEM_GAP_DP));
                item.animate().translationX(0).setDuration(200 + 40 * i);
            }
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel. At density 1.5, 40 dp gives 40 * 1.5 + 0.5 = 60.5, which
        // truncates to 60.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
