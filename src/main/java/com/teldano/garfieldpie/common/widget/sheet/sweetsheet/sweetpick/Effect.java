/*
 * Contract for a visual effect applied to a view group and its background image.
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick;

import android.view.ViewGroup;
import android.widget.ImageView;

public interface Effect {
    float getValue();
    void effect(ViewGroup vp, ImageView background);
}
