/*
 * Static geometry helpers for touch handling. They give the angle, the distance and the midpoint
 * between two points, taken from raw coordinates, from PointF values or from the first two
 * pointers of a MotionEvent.
 */
package com.b.gesture;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class TouchMath {
	public static float angleBetween(float x1, float y1, float x2, float y2) {
		// Gives the angle in radians from the first point to the second, in the range -π to π. For
		// example, (0,0) to (0,1) gives π/2.
		return (float) Math.atan2(y2 - y1, x2 - x1);
	}

	public static float distance(PointF point1, PointF point2) {
		float dx = point1.x - point2.x;
		float dy = point1.y - point2.y;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	public static float spanOf(MotionEvent event) {
		// Reads pointer indexes 0 and 1, so the event must hold at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public static void midpoint(float x1, float y1, float x2, float y2,
			PointF result) {
		// Writes into the caller's PointF instead of returning a new object.
		result.x = (x1 + x2) / 2;
		result.y = (y1 + y2) / 2;
	}

	public static void midpoint(MotionEvent event, PointF result) {
		midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1),
				result);
	}

	public static float angleBetween(PointF one, PointF two) {
		return angleBetween(one.x, one.y, two.x, two.y);
	}
}
