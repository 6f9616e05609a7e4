/*
 * Stand-in for the native detection library's Java binding (its classes in com.dalrito.sdk and
 * com.dalrito.oca), which is not in the tree and which no registry serves. Plain replacement:
 * models are read from their files, and detection finds nothing in a frame.
 */
package com.dalrito.sdk;

import com.dalrito.oca.Detection;
import com.dalrito.oca.Frame;

/** A detector built from one model file; JniException when the file can't be read. */
public class ObjectDetector {
	private byte[] model;

	public ObjectDetector(String path) {
		model = Models.read(new java.io.File(path));
	}

	public Detection[] detect(Frame frame) {
		return new Detection[0];
	}

	public void release() {
		model = null;
	}
}
