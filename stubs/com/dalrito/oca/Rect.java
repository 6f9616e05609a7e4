/*
 * Stand-in for the native detection library's Java binding (its classes in com.dalrito.sdk and
 * com.dalrito.oca), which is not in the tree and which no registry serves. Plain replacement:
 * models are read from their files, and detection finds nothing in a frame.
 */
package com.dalrito.oca;

public class Rect {
	private final int x1;
	private final int y1;
	private final int x2;
	private final int y2;

	public Rect(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public String toString() {
		return "[" + x1 + ", " + y1 + ", " + x2 + ", " + y2 + "]";
	}
}
