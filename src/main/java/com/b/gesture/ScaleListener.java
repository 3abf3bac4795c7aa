/*
 * Callback that receives each scale step with its position, and one signal when the zoom ends.
 */
package com.b.gesture;

public interface ScaleListener {
	public void onScale(float scale, float x, float y);

	public void onEnd();
}
