/*
 * Receives the scale and pivot point during a zoom animation, plus a completion call.
 */
package com.teldano.garfieldpie.common.widget.imageview.gesture;

public interface ZoomAnimationListener {
	void onZoom(float scale, float pivotX, float pivotY);
	void onComplete();
}
