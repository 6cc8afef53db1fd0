/*
 * Load-more footer for XListView, inflated from a layout. setState swaps between a hint text and a
 * progress bar. setBottomMargin adds space under the content to show an upward pull. hide and show
 * collapse the content to zero height or restore wrap-content. XListView holds the state and the
 * thresholds; this class only reflects them.
 */
package com.teldano.garfieldpie.common.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

/**
 * Load-more footer: a hint or a progress bar; its bottom margin grows while the list is pulled up.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = layout.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // LOADING shows the progress bar in place of the hint; NORMAL and READY show the hint with
        // different texts.
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        // Every state other than READY, LOADING included, sets the normal hint text.
        mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    public void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Negative values are clamped to 0, so pulling back down past the start leaves no gap.
        lp.bottomMargin = Math.max(height, 0);
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /** Collapses the footer to no height. */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Only the content's height changes; the outer LinearLayout wraps it, so the row shrinks
        // to nothing but stays in the list.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
