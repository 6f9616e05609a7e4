/*
 * Stand-in for the native detection library's Java binding (com.dalrito.oca), which is not in the
 * tree and which no registry serves. Plain replacement: models are read from their files, and
 * detection finds nothing in a frame.
 */
package com.dalrito.oca;

/** Told of the faces found in a frame. */
public interface FaceCallback {
	void onFacesDetected(Detection[] faces);
}
