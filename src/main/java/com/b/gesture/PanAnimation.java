/*
 * Moves an image in a straight line from where it is on the first update to a set end point, over
 * 100 units of the delta passed to update. Each step passes the interpolated point to an optional
 * listener.
 */
package com.b.gesture;

public class PanAnimation implements Animatable {

	private OnMoveListener listener;
	private boolean firstFrame = true;
	private float endX;
	private float endY;
	private long elapsed = 0;
	private float startX;
	private float startY;
	private long duration = 100;

	public void setListener(OnMoveListener listener_) {
		listener = listener_;
	}

	@Override
	public boolean update(TransformInfo image, long delta) {
		boolean result = false;
		elapsed += delta;

		// The start point is read on the first update, not at construction, so the end point must
		// be set before the first update.
		if (firstFrame) {
			firstFrame = false;
			startX = image.getImageX();
			startY = image.getImageY();
		}

		if (elapsed < duration) {
			// Linear interpolation: elapsed 50 of 100 gives progress 0.5, which is halfway between
			// the start and the end.
			float progress = (float) elapsed / duration;
			float x = startX + (endX - startX) * progress;
			float y = startY + (endY - startY) * progress;
			if (listener != null) {
				listener.onMove(x, y);
			}
			result = true;
		} else if (listener != null) {
			listener.onMove(endX, endY);
		}

		return result;
	}

	/**
	 * The point the image moves to; set it before the animation starts.
	 */
	public void setEndX(float endX_) {
		endX = endX_;
	}

	public void setEndY(float endY_) {
		endY = endY_;
	}
}
