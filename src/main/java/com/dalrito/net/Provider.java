/*
 * Supplies a value on demand; HttpLoader reads its retry count and delay through it on each
 * request.
 */
package com.dalrito.net;

public interface Provider<E> {
	E get();
}
