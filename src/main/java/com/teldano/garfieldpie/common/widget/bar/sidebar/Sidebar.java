/*
 * Draws the 27 index labels in equal horizontal bands down the view. It maps a touch's y position
 * to one of those labels, then asks the attached ListView's adapter, through SectionIndexer, for
 * the row to jump to. setListView must be called before the first touch, because scrollToLetter
 * reads the list's adapter on every touch.
 */
package com.teldano.garfieldpie.common.widget.bar.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A column of index letters beside a list. Touching or sliding over a letter jumps the list to
 * the first row of that letter's section, as the list's SectionIndexer adapter gives it: the
 * adapter keys sections by the letter's char code.
 */
public class Sidebar extends View {
    /**
     * The order sets both the drawing order and the touch mapping: band i of the height belongs to
     * LETTERS[i], with # last.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#8C8C8C"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 540-pixel-tall view gives 540 / 27 = 20 pixels per label.
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Puts the baseline at the band's centre minus half of ascent plus descent. Ascent is
            // negative, so this lowers the baseline just enough to centre the glyphs in the band.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 0.5f) - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Example: y = 95 in a 540-pixel view gives 95 / 540 * 27 = 4.75, truncated to 4,
                // which is E. A finger slid past either edge gives an index out of range, and the
                // clamp below pins it to A or #.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                scrollToLetter(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))]);
                // Returning true on ACTION_DOWN keeps the move events that follow coming to this
                // view.
                return true;
            default:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
        }
    }

    private void scrollToLetter(String letter) {
        ListAdapter adapter = mListView.getAdapter();
        // A list with header or footer views wraps its adapter, so the SectionIndexer is looked
        // for on the wrapped adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        // Jumps only if the adapter lists this label among its sections. Sections are compared
        // with equals, so they must be Strings to match.
        for (Object section : indexer.getSections()) {
            if (letter.equals(section)) {
                mListView.setSelection(indexer.getPositionForSection(letter.charAt(0)));
                return;
            }
        }
    }
}
