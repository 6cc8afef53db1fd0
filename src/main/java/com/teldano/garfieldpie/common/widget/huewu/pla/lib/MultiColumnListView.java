/*
 * Places adapter items in two equal-width columns inside a vertical content layout, with footer
 * rows below the columns. layoutItems rebuilds the placement on setAdapter, on every data change
 * and on a width change. It keeps the placed views in mItemViews, which supply both the next
 * pass's convert views and the position-based item count and bounds that the base class asks for.
 * Item positions come first, then footers.
 */
package com.teldano.garfieldpie.common.widget.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.teldano.garfieldpie.common.widget.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Staggered list in two columns: each item goes into the column that is shorter at that point,
 * footers span the width below both. The items are rebuilt whenever the adapter changes, reusing
 * the previous views as convert views.
 */
public class MultiColumnListView extends PLA_AbsListView {
    private static final int COLUMN_COUNT = 2;

    /**
     * Horizontal row holding the two vertical column layouts, in that order.
     */
    private LinearLayout mColumns;
    private LinearLayout mFooters;
    private ListAdapter mAdapter;
    /**
     * Views from the last layout pass, in adapter order, whatever column they landed in.
     */
    private final List<View> mItemViews = new ArrayList<View>();
    /**
     * Changes and invalidation both lead to a full rebuild; there is no partial update.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mColumns = new LinearLayout(context);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 splits the row's width equally between the columns.
            mColumns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        mFooters = new LinearLayout(context);
        mFooters.setOrientation(LinearLayout.VERTICAL);
        content.addView(mColumns, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(mFooters, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addFooterView(View v) {
        mFooters.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Stops the old adapter's changes from still triggering rebuilds.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        layoutItems();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Items are measured at half the width, so only a width change calls for a new placement.
        if (w != oldw) {
            // Posted so the rebuild runs after the current layout pass rather than inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    layoutItems();
                }
            });
        }
    }

    private void layoutItems() {
        // Zero before the first layout. Then the loop places nothing, and mItemViews ends up empty
        // until the size change brings a rebuild.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int[] heights = new int[COLUMN_COUNT];
        List<View> views = new ArrayList<View>();
        for (int c = 0; c < COLUMN_COUNT; c++) {
            ((ViewGroup) mColumns.getChildAt(c)).removeAllViews();
        }
        for (int i = 0; i < count && width > 0; i++) {
            View convert = i < mItemViews.size() ? mItemViews.get(i) : null;
            // The view from the same position last pass is offered for reuse. Column 0 serves as
            // the parent for the adapter's layout params.
            View item = mAdapter.getView(i, convert, (ViewGroup) mColumns.getChildAt(0));
            // Exact column width and free height give the real height the column balancing needs.
            item.measure(MeasureSpec.makeMeasureSpec(width / COLUMN_COUNT, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Goes to the shorter column, with ties going left. Example: heights 100, 80 and 50
            // give col 0 (100, 0), then col 1 (100, 80), then col 1 again (100, 130).
            int column = heights[1] < heights[0] ? 1 : 0;
            heights[column] += item.getMeasuredHeight();
            ((ViewGroup) mColumns.getChildAt(column)).addView(item);
            views.add(item);
        }
        mItemViews.clear();
        mItemViews.addAll(views);
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the new views have been laid out.
                reportScroll();
            }
        });
    }

    @Override
    protected int getItemCount() {
        // Item positions come first, and footer positions follow on from them.
        return mItemViews.size() + mFooters.getChildCount();
    }

    @Override
    protected int getItemTop(int position) {
        if (position < mItemViews.size()) {
            View item = mItemViews.get(position);
            // The item's top is relative to its column, and each column sits at the top of the
            // row, so adding the row's top gives the position within the content layout.
            return mColumns.getTop() + item.getTop();
        }
        // Positions past the items index the footers in the order they were added.
        return mFooters.getTop() + mFooters.getChildAt(position - mItemViews.size()).getTop();
    }

    @Override
    protected int getItemBottom(int position) {
        if (position < mItemViews.size()) {
            View item = mItemViews.get(position);
            return mColumns.getTop() + item.getBottom();
        }
        return mFooters.getTop() + mFooters.getChildAt(position - mItemViews.size()).getBottom();
    }
}
