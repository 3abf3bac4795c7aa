/*
 * Callback that receives one coordinate pair for each movement step.
 */
package com.b.gesture;

public interface OnMoveListener {
	public void onMove(float x, float y);
}
