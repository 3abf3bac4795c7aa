package com.b.gesture;

class FlingCallback implements OnMoveListener {

	final TouchImageView view;
	private final TransformInfo refresher;

	FlingCallback(TouchImageView view_, TransformInfo refresher_) {
		view = view_;
		refresher = refresher_;
	}

	@Override
	public void onMove(float tx, float ty) {
		refresher.translate(tx, ty);
		// Refresh runs only after translate, so it sees the new offset.
		refresher.refresh();
	}
}
