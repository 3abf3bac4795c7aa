/*
 * ImageView that places its drawable with a matrix built from a scale and a center point. Whenever
 * the drawable or the view size changes, fit computes the scale at which the drawable fits the
 * view. It then hands centering to the TouchImageView, whose translate calls back into translate
 * and refresh. refresh rebuilds the matrix from the current scale and center, so setScale and
 * translate alone change nothing on screen. The view is also its own Runnable and steps the
 * current Animatable about every FRAME_MS via post.
 */
package com.b.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that draws its image scaled by getScale with the image's center at (getImageX,
 * getImageY). The image starts fitted into the view and centered; a TouchImageView moves and zooms
 * it. It also runs one Animatable at a time, one update per frame.
 */
public class TransformInfo extends ImageView implements Runnable {

	/**
	 * Delay between animation frames, about 60 per second.
	 */
	private static final long FRAME_MS = 16;

	/**
	 * Center of the scaled image, in view coordinates.
	 */
	private float imageX;
	private float imageY;
	private float scale = 1f;
	/**
	 * Scale at which the whole drawable fits the view; it stays 1 until fit has run.
	 */
	private float fitScale = 1f;
	private final Matrix matrix = new Matrix();
	private TouchImageView touchListener;
	private Animatable animation;
	private long lastFrame;

	public TransformInfo(Context context) {
		super(context);
		init();
	}

	public TransformInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// MATRIX scale type makes the view draw with the matrix that refresh sets.
		setScaleType(ScaleType.MATRIX);
		// fit returns early while touchListener is still null, so it does nothing if called before
		// this line.
		touchListener = new TouchImageView(this);
		setOnTouchListener(touchListener);
	}

	/**
	 * Taps are seen by the touch listener, which passes single taps on to this listener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		touchListener.clickListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Refit so that a new image starts whole and centered.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Fits the whole image into the view, centered. Zoom may go from half to four times that.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		// There is nothing to fit without a drawable, a laid-out view or a positive intrinsic
		// size; a colour drawable, for example, reports -1.
		if (drawable == null || touchListener == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio makes both sides fit. Example: a view of 1080x1920 and an image of
		// 2000x1000 give min(0.54, 1.92) = 0.54.
		fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		touchListener.minScale = fitScale / 2;
		touchListener.maxScale = fitScale * 4;
		scale = fitScale;
		// Goes through TouchImageView so that its center is updated too; the view center always
		// passes the clamp, so the image ends centered.
		touchListener.translate(getCenterX(), getCenterY());
	}

	public float getImageX() {
		return imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public float getScale() {
		return scale;
	}

	void setScale(float scale_) {
		scale = scale_;
	}

	float getFitScale() {
		return fitScale;
	}

	/**
	 * Width and height of the image as drawn at the current scale.
	 */
	float getScaledWidth() {
		Drawable drawable = getDrawable();
		// Returns 0 without a drawable, which makes the clamp center the image.
		return drawable == null ? 0 : drawable.getIntrinsicWidth() * scale;
	}

	float getScaledHeight() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : drawable.getIntrinsicHeight() * scale;
	}

	public float getCenterX() {
		return getWidth() / 2f;
	}

	public float getCenterY() {
		return getHeight() / 2f;
	}

	/**
	 * Places the image's center at (x, y); refresh() shows it.
	 */
	public void translate(float x, float y) {
		imageX = x;
		imageY = y;
	}

	public void refresh() {
		matrix.setScale(scale, scale);
		// The matrix scales around the origin, then shifts the top-left corner to the center minus
		// half the scaled size. Example: center (540, 960) with a scaled size of 1080x540 gives an
		// offset of (0, 690).
		matrix.postTranslate(imageX - getScaledWidth() / 2, imageY - getScaledHeight() / 2);
		setImageMatrix(matrix);
		invalidate();
	}

	/**
	 * Replaces any running animation with this one.
	 */
	void animationStart(Animatable animation_) {
		animation = animation_;
		// The clock starts now, so the first delta measures from this start and not from an
		// earlier animation.
		lastFrame = SystemClock.uptimeMillis();
		// Drops any pending frame of the replaced animation, so only one frame loop runs.
		removeCallbacks(this);
		post(this);
	}

	/**
	 * One animation frame.
	 */
	@Override
	public void run() {
		if (animation == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// delta is the real elapsed time, so an animation can stay time-based even when frames
		// arrive late.
		boolean running = animation.update(this, now - lastFrame);
		lastFrame = now;
		if (running) {
			postDelayed(this, FRAME_MS);
		} else {
			// Clearing the animation makes any later stray run return at once.
			animation = null;
		}
	}
}
