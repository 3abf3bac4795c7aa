/*
 * Callback that receives finger drag deltas from TouchImageView.onTouch.
 */
package com.b.gesture;

/**
 * Gets the finger's movement since the last move event, and reset when a new touch starts.
 */
public interface PanListener {
	public void move(float dx, float dy);

	public void reset();
}
