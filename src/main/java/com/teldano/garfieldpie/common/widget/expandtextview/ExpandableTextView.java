package com.teldano.garfieldpie.common.widget.expandtextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that shows its first lines ending in an ellipsis; a tap shows it all, another tap folds
 * it again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }
}
