/*
 * Stand-in for the native detection library's Java binding (its classes in com.dalrito.sdk and
 * com.dalrito.oca), which is not in the tree and which no registry serves. Plain replacement:
 * models are read from their files, and detection finds nothing in a frame.
 */
package com.dalrito.sdk;

import com.dalrito.oca.Detection;

/** Told of the faces found in a frame. */
public interface FaceCallback {
	void onFacesDetected(Detection[] faces);
}
