/*
 * Callback letting a parent handle a motion event and report whether it did.
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.widget;

import android.view.MotionEvent;

public interface GrowUpParent {
    boolean onParentHandMotionEvent(MotionEvent event);
}
