/*
 * The caller alternates readMore and findElement, then keeps reading until getContent is non-null.
 * Before the first match the buffer is trimmed to a short tail; after it, nothing is removed, so
 * an Element's start offset stays valid.
 */
package com.dalrito.sdk.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Finds an element in text read a chunk at a time, so a large file need not be read whole to find
 * an element near its start.
 */
public class ConfigScanner {
	private final StringBuilder buffer = new StringBuilder();
	private final char[] chunk = new char[4096];
	/**
	 * Set on the first match; from then on the buffer only grows.
	 */
	private boolean found = false;

	/** An element whose start was read; its content is the text up to the first terminator. */
	public class Element {
		private final int start;
		private final String[] terminators;

		Element(int start, String[] terminators) {
			this.start = start;
			this.terminators = terminators;
		}

		/** The text between the element's opening and its terminator, null until the terminator was read. */
		public String getContent() {
			int end = -1;
			for (String terminator : terminators) {
				int index = buffer.indexOf(terminator, start);
				// The earliest terminator after start wins: with the terminators ">" and "/" and
				// the text "ab/c>", the content is "ab".
				if (index != -1 && (end == -1 || index < end)) {
					end = index;
				}
			}
			return end == -1 ? null : buffer.substring(start, end);
		}
	}

	/** Appends the next chunk of input; false once the input has ended. */
	public boolean readMore(Reader reader) throws IOException {
		int n = reader.read(chunk);
		if (n == -1) {
			return false;
		}
		buffer.append(chunk, 0, n);
		return true;
	}

	/** The element that begins with open, or null when the text read so far holds none. */
	public Element findElement(String open, String[] terminators) {
		int index = buffer.indexOf(open);
		if (index == -1) {
			// Only a tail that could begin a split opening is kept.
			if (!found) {
				// With a 4-character opening and 10 characters buffered, the first 7 are deleted
				// and the last 3 kept, enough to complete a split opening on the next read.
				buffer.delete(0, Math.max(0, buffer.length() - open.length() + 1));
			}
			return null;
		}
		found = true;
		return new Element(index + open.length(), terminators);
	}
}
