/*
 * Animates a zoom by a set factor over 200 delta units, moving scale and image position linearly
 * and passing each step to a ScaleListener. The start state is captured on the first update after
 * construction or after reset. The last step uses exact end values and is followed by onEnd. Focus
 * point and scale factor must be set before that first update.
 */
package com.b.gesture;

import android.graphics.PointF;

public class ZoomAnimation implements Animatable {

	private float startImageX;
	private float startImageY;
	private long duration = 200;
	private float scaleDelta;
	private float startScale;
	private boolean firstFrame = true;
	private float scaleFactor;
	private long elapsed = 0;
	private ScaleListener listener;
	private float focusX;
	private float focusY;
	private float deltaX;
	private float deltaY;

	public void reset() {
		firstFrame = true;
		elapsed = 0;
	}

	public void setScaleFactor(float factor) {
		scaleFactor = factor;
	}

	public void setListener(ScaleListener listener_) {
		listener = listener_;
	}

	@Override
	public boolean update(TransformInfo image, long delta) {
		boolean result = false;

		if (firstFrame) {
			firstFrame = false;

			startImageX = image.getImageX();
			startImageY = image.getImageY();
			startScale = image.getScale();
			// For example, start scale 2 and factor 1.5 give a scaleDelta of 1, so the zoom ends
			// at scale 3. A factor of 1 or less takes the zoom-out branch.
			scaleDelta = (startScale * scaleFactor) - startScale;

			if (scaleDelta > 0) {
				// zooming in: scale the image position's distance from the focus point
				TwoFingerTracker finger = new TwoFingerTracker();
				finger.setFirst(new PointF(focusX, focusY));
				finger.setSecond(new PointF(startImageX, startImageY));
				finger.updateAngle();
				// The image position is pushed away from the focus along the same angle, with its
				// distance multiplied by the factor. For example, focus (0,0), image (10,0) and
				// factor 2 give a target of (20,0) and a deltaX of 10.
				finger.span = finger.updateDistance() * scaleFactor;
				finger.computeSecondPoint();
				deltaX = finger.secondPoint.x - startImageX;
				deltaY = finger.secondPoint.y - startImageY;
			} else {
				// zooming out: move the image back to the center
				deltaX = image.getCenterX() - startImageX;
				deltaY = image.getCenterY() - startImageY;
			}
		}

		// A zero delta on the first frame gives progress 0. That step skips the listener call but
		// still reports the animation as running.
		elapsed += delta;
		float progress = (float) elapsed / duration;

		if (progress < 1f) {
			if (progress > 0) {
				float scale = startScale + progress * scaleDelta;
				float x = startImageX + progress * deltaX;
				float y = startImageY + progress * deltaY;

				if (listener != null) {
					listener.onScale(scale, x, y);
				}
			}
			result = true;
		} else {
			// The final step uses the exact end values, so no rounding in earlier steps is left
			// over. The result stays false, which ends the animation.
			float scale = startScale + scaleDelta;
			float x = startImageX + deltaX;
			float y = startImageY + deltaY;
			if (listener != null) {
				listener.onScale(scale, x, y);
				listener.onEnd();
			}
		}

		return result;
	}

	public void setFocusX(float focusX_) {
		focusX = focusX_;
	}

	public void setFocusY(float focusY_) {
		focusY = focusY_;
	}
}
