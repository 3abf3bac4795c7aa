package com.b.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final TouchImageView view;
	private final TransformInfo refresher;

	GestureListener(TouchImageView view_, TransformInfo refresher_) {
		view = view_;
		refresher = refresher_;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Double taps are always consumed.
		view.handleDoubleTap(e);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Taps are not consumed while animating or when no click listener is set.
		if (view.animating || view.clickListener == null) {
			return false;
		}
		view.clickListener.onClick(refresher);
		return true;
	}
}
