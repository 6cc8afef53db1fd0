/*
 * Effect that does nothing: its value is 0 and effect leaves both views untouched.
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick;

import android.view.ViewGroup;
import android.widget.ImageView;

public class NoneEffect implements Effect {
    @Override
    public float getValue() {
        return 0f;
    }

    @Override
    public void effect(ViewGroup vp, ImageView background) {
    }
}
