/*
 * Receives x and y values from a move animation.
 */
package com.teldano.garfieldpie.common.widget.imageview.gesture;

public interface MoveAnimationListener {
	void onMove(float x, float y);
}
