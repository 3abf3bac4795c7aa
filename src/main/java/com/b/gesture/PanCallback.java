/*
 * Moves the view to its current center offset by each pan step. Reset does nothing.
 */
package com.b.gesture;

class PanCallback implements PanListener {

	final TouchImageView view;

	PanCallback(TouchImageView view) {
		this.view = view;
	}

	@Override
	public void move(float dx, float dy) {
		view.translate(view.center.x + dx, view.center.y + dy);
	}

	@Override
	public void reset() {
	}
}
