/*
 * Holds two points and the angle and span between them. The points can be read from a two-pointer
 * MotionEvent or set directly. The second point can then be rebuilt from the first using the
 * stored angle and span. ZoomAnimation uses it this way: it sets both points, updates the angle
 * and distance, scales the span, then calls computeSecondPoint.
 */
package com.b.gesture;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class TwoFingerTracker {

	public final PointF firstPoint = new PointF();
	public final PointF secondPoint = new PointF();
	public float angle;
	public float span;

	public void computeSecondPoint() {
		// Converts polar to Cartesian from the first point. With angle 0 and span 10 from (5,5),
		// the second point becomes (15,5).
		secondPoint.x = FloatMath.cos(angle) * span + firstPoint.x;
		secondPoint.y = FloatMath.sin(angle) * span + firstPoint.y;
	}

	public void setFirst(PointF point) {
		firstPoint.x = point.x;
		firstPoint.y = point.y;
	}

	public void update(MotionEvent event) {
		// Pointer 0 fills the first point and pointer 1 the second, so the event needs at least
		// two pointers.
		firstPoint.x = event.getX(0);
		firstPoint.y = event.getY(0);
		secondPoint.x = event.getX(1);
		secondPoint.y = event.getY(1);
	}

	public float updateDistance() {
		span = TouchMath.distance(firstPoint, secondPoint);
		return span;
	}

	public void setSecond(PointF point) {
		secondPoint.x = point.x;
		secondPoint.y = point.y;
	}

	public float updateAngle() {
		angle = TouchMath.angleBetween(firstPoint, secondPoint);
		return angle;
	}
}
