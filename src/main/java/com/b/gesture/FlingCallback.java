/*
 * Applies each move step to the shared transform by translating it by the given amounts, then
 * refreshing it.
 */
package com.b.gesture;

class FlingCallback implements OnMoveListener {

	final TouchImageView view;
	private final TransformInfo image;

	FlingCallback(TouchImageView view_, TransformInfo image_) {
		view = view_;
		image = image_;
	}

	@Override
	public void onMove(float tx, float ty) {
		image.translate(tx, ty);
		image.refresh();
	}
}
