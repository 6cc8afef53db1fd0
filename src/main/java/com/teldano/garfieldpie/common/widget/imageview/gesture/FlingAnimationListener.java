/*
 * Receives each fling step's displacement and a completion call once the fling slows below its
 * threshold.
 */
package com.teldano.garfieldpie.common.widget.imageview.gesture;

public interface FlingAnimationListener {
	void onMove(float x, float y);
	void onComplete();
}
