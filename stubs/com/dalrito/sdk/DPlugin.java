/*
 * Stand-in for the native detection library's Java binding (its classes in com.dalrito.sdk and
 * com.dalrito.oca), which is not in the tree and which no registry serves. Plain replacement:
 * models are read from their files, and detection finds nothing in a frame.
 */
package com.dalrito.sdk;

import java.io.File;

/** A plug-in built from one model file; JniException when the file can't be read. */
public class DPlugin {
	private byte[] model;

	public DPlugin(File file) {
		model = Models.read(file);
	}

	public void release() {
		model = null;
	}
}
