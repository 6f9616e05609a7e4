/*
 * Stand-in for the native detection library's Java binding (its classes in com.dalrito.sdk and
 * com.dalrito.oca), which is not in the tree and which no registry serves. Plain replacement:
 * models are read from their files, and detection finds nothing in a frame.
 */
package com.dalrito.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class Models {
	/** The model file's bytes; JniException when it can't be read. */
	static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new JniException("cannot read model " + file + ": " + e);
		}
	}
}
