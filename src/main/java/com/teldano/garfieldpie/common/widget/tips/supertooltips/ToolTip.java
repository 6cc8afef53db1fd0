package com.teldano.garfieldpie.common.widget.tips.supertooltips;

import android.graphics.Color;

/**
 * What a ToolTipView shows: its text, text colour, bubble colour and whether it casts a shadow.
 */
public class ToolTip {
    CharSequence mText;
    int mTextColor = Color.BLACK;
    int mColor = Color.WHITE;
    boolean mShadow;

    public ToolTip withText(CharSequence text) {
        mText = text;
        return this;
    }

    public ToolTip withTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public ToolTip withColor(int color) {
        mColor = color;
        return this;
    }

    public ToolTip withShadow() {
        mShadow = true;
        return this;
    }
}
