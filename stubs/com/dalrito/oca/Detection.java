/*
 * Stand-in for the native detection library's Java binding (its classes in com.dalrito.sdk and
 * com.dalrito.oca), which is not in the tree and which no registry serves. Plain replacement:
 * models are read from their files, and detection finds nothing in a frame.
 */
package com.dalrito.oca;

/** One object found in a frame: where, and how likely. */
public class Detection {
	private final Rect rect;
	private final float confidence;

	public Detection(Rect rect, float confidence) {
		this.rect = rect;
		this.confidence = confidence;
	}

	@Override
	public String toString() {
		return rect + ", " + confidence;
	}
}
