/*
 * A per-frame animation step that TransformInfo.run keeps calling until update returns false.
 */
package com.b.gesture;

/**
 * One animation run by TransformInfo: called each frame with the milliseconds since the last one,
 * it returns false once it is done.
 */
public interface Animatable {
	public boolean update(TransformInfo image, long delta);
}
