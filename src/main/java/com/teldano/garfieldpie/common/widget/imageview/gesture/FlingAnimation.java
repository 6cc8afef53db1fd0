/*
 * Moves a flung view by velocity times elapsed time on each frame, then decays both velocities by
 * a factor, reporting each step and the end of the fling to a listener.
 */
package com.teldano.garfieldpie.common.widget.imageview.gesture;

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = .95F;
	private float threshold = 10F;
	
	private FlingAnimationListener listener;
	
	public boolean update(GestureImageView view, long durationMsec) {
		boolean moving = false;
		float secs = ((float) durationMsec) / 1000F;
		// At 1000 px/s over a 16 ms frame this moves 16 px, computed before the velocity decays to
		// 950.
		float dX = velocityX * secs;
		float dY = velocityY * secs;
		velocityX *= factor;
		velocityY *= factor;
		
		// Continues only while both axes exceed the threshold, so a mostly horizontal fling stops
		// as soon as its small vertical speed decays to 10 or below.
		if (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold) {
			moving = true;
		}
		
		if (listener != null) {
			listener.onMove(dX, dY);
			if (moving == false) {
				listener.onComplete();
			}
		}
		
		return moving;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor (float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
