/*
 * Per-frame step that advances by the elapsed milliseconds and returns whether the animation
 * continues.
 */
package com.teldano.garfieldpie.common.widget.imageview.gesture;

public interface Animation {
	boolean update(GestureImageView view, long durationMsec);
}
