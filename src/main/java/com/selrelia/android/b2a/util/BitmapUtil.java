/*
 * Bitmap helpers for photos: read the EXIF rotation, rotate or shrink a bitmap into a new one, and
 * recycle one only when that is still possible. The result of getRotationAngle can be passed to
 * rotate as its degree.
 */
package com.selrelia.android.b2a.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {

	/** The rotation in degrees that the photo's EXIF orientation asks for; 0 when it has none. */
	public static int getRotationAngle(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations also land here and give 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotate(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The matrix turns the whole bitmap, so for 90 or 270 degrees the result's width and
		// height swap; filtering smooths the resampled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A copy shrunk by the given factor in each direction (at least 1 pixel). */
	public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
		// Integer division, so 1000x750 by 4 gives 250x187; a factor of 0 throws
		// ArithmeticException.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
				Math.max(1, bitmap.getHeight() / factor), true);
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
