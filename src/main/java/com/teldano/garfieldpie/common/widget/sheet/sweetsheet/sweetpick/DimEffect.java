package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Darkens what lies behind the sheet: a larger value dims more, approaching 75% black.
 */
public class DimEffect implements Effect {
    private final float mValue;

    public DimEffect(float value) {
        mValue = value;
    }

    @Override
    public float getValue() {
        return mValue;
    }

    @Override
    public void effect(ViewGroup vp, ImageView background) {
        int alpha = (int) (255 * 0.75f * mValue / (mValue + 1));
        background.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }
}
