/*
 * Unchecked wrapper that SslFactoryHolder throws when building its socket factory fails.
 */
package com.dalrito.net;

public class SslInitException extends RuntimeException {
    public SslInitException(Throwable cause) {
        super(cause);
    }
}
