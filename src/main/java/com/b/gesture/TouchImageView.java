/*
 * Turns touch events on a TransformInfo into panning and double-tap zoom. onTouch first passes
 * every event to the gesture detector. Unless an animation is running, it then tracks the last
 * finger position and reports each move as a delta to the pan listener. A double tap starts a
 * ZoomAnimation through TransformInfo.animationStart and sets animating, which blocks touch
 * handling until it is cleared. translate clamps the center before refreshing, while zoomTo sets
 * scale and center unclamped.
 */
package com.b.gesture;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch listener of a TransformInfo: a drag pans the image within the view's bounds, a double
 * tap zooms in around the tapped point or, when zoomed in, back out to the fitted image.
 */
public class TouchImageView implements View.OnTouchListener {

	/**
	 * The factor a double tap zooms by when the image is at or below its fitted scale.
	 */
	private static final float DOUBLE_TAP_ZOOM = 2f;

	final TransformInfo image;
	/**
	 * While true, onTouch consumes events without panning and handleDoubleTap does nothing.
	 */
	boolean animating;
	View.OnClickListener clickListener;
	float maxScale = 4f;
	float minScale = 0.5f;
	/** Where the image's center is now. */
	final PointF center = new PointF();

	private final PointF last = new PointF();
	private final GestureDetector gestureDetector;
	private final PanListener panListener;
	private final ZoomAnimation zoomAnimation = new ZoomAnimation();
	private final PanAnimation flingAnimation = new PanAnimation();

	TouchImageView(TransformInfo image_) {
		image = image_;
		gestureDetector = new GestureDetector(image.getContext(), new GestureListener(this, image));
		panListener = new PanCallback(this);
		zoomAnimation.setListener(new ZoomCallback(this));
		flingAnimation.setListener(new FlingCallback(this, image));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector sees every event, even during an animation, so taps keep being recognised;
		// handleDoubleTap itself ignores them while animating.
		gestureDetector.onTouchEvent(event);
		if (animating) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch starts from its own point, so a new drag does not jump from where the
			// last one ended.
			last.set(event.getX(), event.getY());
			panListener.reset();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only single-finger moves pan. With two fingers down, last is not updated, and
			// ACTION_POINTER_UP moves it to the remaining finger so the next move does not jump.
			if (event.getPointerCount() == 1) {
				panListener.move(event.getX() - last.x, event.getY() - last.y);
				last.set(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Go on from the finger that stays down.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(stays), event.getY(stays));
			break;
		}
		return true;
	}

	void handleDoubleTap(MotionEvent e) {
		if (animating) {
			return;
		}
		float fitScale = image.getFitScale();
		// The 1% margin treats a scale just above fit as fitted. Example: with fit 0.5 and scale
		// 1.0 the factor is 0.5, back to fit; a scale of 0.502 is below 0.505, so it zooms by 2.
		if (image.getScale() > fitScale * 1.01f) {
			zoomAnimation.setScaleFactor(fitScale / image.getScale());
		} else {
			zoomAnimation.setScaleFactor(DOUBLE_TAP_ZOOM);
		}
		zoomAnimation.setFocusX(e.getX());
		zoomAnimation.setFocusY(e.getY());
		zoomAnimation.reset();
		animating = true;
		image.animationStart(zoomAnimation);
	}

	/**
	 * Moves the image's center to (x, y), kept so that the image covers as much of the view as it
	 * can: centered along a side where it is smaller than the view, edges not pulled inside the
	 * view where it is larger.
	 */
	void translate(float x, float y) {
		center.set(clamp(x, image.getScaledWidth(), image.getWidth()),
				clamp(y, image.getScaledHeight(), image.getHeight()));
		image.translate(center.x, center.y);
		image.refresh();
	}

	private static float clamp(float position, float imageSize, float viewSize) {
		if (imageSize <= viewSize) {
			return viewSize / 2;
		}
		// Keeps the image edges outside the view, with the center between viewSize - imageSize/2
		// and imageSize/2. Example: view 400 and image 1000 keep the center within [-100, 500].
		return Math.max(viewSize - imageSize / 2, Math.min(imageSize / 2, position));
	}

	void finishAnimation() {
		// Re-clamps the current center so that the image ends within the view bounds after an
		// animation.
		translate(image.getImageX(), image.getImageY());
	}

	/**
	 * Unclamped, unlike translate, so intermediate positions are drawn as given; finishAnimation
	 * re-clamps.
	 */
	void zoomTo(float scale, float x, float y) {
		image.setScale(scale);
		center.set(x, y);
		image.translate(x, y);
		image.refresh();
	}
}
