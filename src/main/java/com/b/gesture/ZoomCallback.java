/*
 * Passes zoom steps to the view only while the scale is within the view's bounds, and clears the
 * animating flag when the zoom ends.
 */
package com.b.gesture;

class ZoomCallback implements ScaleListener {

	final TouchImageView view;

	ZoomCallback(TouchImageView view_) {
		view = view_;
	}

	@Override
	public void onEnd() {
		view.animating = false;
		view.finishAnimation();
	}

	@Override
	public void onScale(float scale, float x, float y) {
		if (scale <= view.maxScale && scale >= view.minScale) {
			view.zoomTo(scale, x, y);
		}
	}
}
