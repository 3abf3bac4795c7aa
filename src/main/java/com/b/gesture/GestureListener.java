/*
 * Routes gesture detector callbacks to the owning view. A double tap always goes to the view's
 * double-tap handler and is reported as handled, and a confirmed single tap is passed to the
 * view's click listener.
 */
package com.b.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final TouchImageView view;
	private final TransformInfo image;

	GestureListener(TouchImageView view_, TransformInfo image_) {
		view = view_;
		image = image_;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		view.handleDoubleTap(e);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// A tap during an animation, or with no click listener set, is reported as unhandled and
		// is not passed on.
		if (view.animating || view.clickListener == null) {
			return false;
		}
		view.clickListener.onClick(image);
		return true;
	}
}
