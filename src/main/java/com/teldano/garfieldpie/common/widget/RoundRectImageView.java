package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NetworkImageView clipped to a rectangle with rounded corners (5dp).
 */
public class RoundRectImageView extends RoundAngleImageView {

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 5);
    }
}
