/*
 * Lays the menu out as a vertical RecyclerView inside a white SheetLayout, at the height set by
 * setContentHeight (WRAP_CONTENT by default). MenuAdapter inflates one item layout per entry,
 * fills it with bindItem and reports taps to onItemClick at the adapter position. With drag
 * enabled, an item touch listener feeds the list's touch events to SheetLayout. SheetLayout
 * follows a downward drag with its translation once the drag passes the touch slop. On release it
 * either dismisses the sheet or springs back to zero.
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.widget.GrowUpParent;

/**
 * The menu as a vertical list. With drag enabled, pulling the list down from its top moves the
 * sheet with the finger, and letting go past a third of its height closes it.
 */
public class RecyclerViewDelegate extends Delegate {
    private final boolean mDragEnable;
    /**
     * Used both as the sheet height in Delegate and as the list's own layout height.
     */
    private int mContentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public RecyclerViewDelegate(boolean dragEnable) {
        mDragEnable = dragEnable;
    }

    /**
     * Height of the sheet in pixels.
     */
    public void setContentHeight(int height) {
        mContentHeight = height;
    }

    @Override
    protected int getContentHeight() {
        return mContentHeight;
    }

    @Override
    protected View createView(Context context) {
        final SheetLayout sheet = new SheetLayout(context);
        sheet.setBackgroundColor(Color.WHITE);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MenuAdapter());
        if (mDragEnable) {
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // While the list can still scroll toward its top, no drag may start. A copy of
                    // the event turned into a DOWN resets mDownY to the current finger position,
                    // so a later drag is measured from where the list reached its top rather than
                    // from the original touch.
                    if (rv.canScrollVertically(-1)) {
                        MotionEvent start = MotionEvent.obtain(e);
                        start.setAction(MotionEvent.ACTION_DOWN);
                        sheet.onParentHandMotionEvent(start);
                        start.recycle();
                        return false;
                    }
                    // At the top, returning true once SheetLayout reports dragging makes
                    // RecyclerView send the rest of the gesture to onTouchEvent below instead of
                    // scrolling.
                    return sheet.onParentHandMotionEvent(e);
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                    sheet.onParentHandMotionEvent(e);
                }
            });
        }
        sheet.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight));
        return sheet;
    }

    private class SheetLayout extends FrameLayout implements GrowUpParent {
        /**
         * Minimum downward distance in pixels before a move counts as a drag.
         */
        private final int mTouchSlop;
        private float mDownY;
        private boolean mDragging;

        SheetLayout(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onParentHandMotionEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getRawY();
                    mDragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getRawY() - mDownY;
                    // With a slop of 16px, a finger 10px below mDownY still leaves the move to the
                    // list; at 20px the sheet starts to follow, translated by 20px.
                    if (dy > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        // Clamped at zero so moving back above the start does not lift the sheet
                        // above its place.
                        setTranslationY(Math.max(0, dy));
                    }
                    // Once dragging starts it stays on for the rest of the gesture, even if the
                    // finger goes back within the slop.
                    return mDragging;
                default:
                    boolean wasDragging = mDragging;
                    mDragging = false;
                    // A sheet 600px tall closes when released more than 200px down; otherwise it
                    // snaps back.
                    if (wasDragging && getTranslationY() > getHeight() / 3f) {
                        dismiss();
                    } else {
                        setTranslationY(0);
                    }
                    // Every action other than DOWN and MOVE ends the drag; true only when the
                    // gesture was a drag.
                    return wasDragging;
            }
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_sweetsheet_item, parent, false);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position read at click time, so it matches what the reused holder is
                    // currently bound to.
                    onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Entries are read from the sheet on each bind, so the list reflects mMenuEntities as
            // it is at that moment.
            bindItem(holder.itemView, mSweetSheet.mMenuEntities.get(position));
        }

        @Override
        public int getItemCount() {
            return mSweetSheet.mMenuEntities.size();
        }
    }
}
