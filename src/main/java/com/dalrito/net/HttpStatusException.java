/*
 * A status of 404 with the reason "Not Found" gives the message "404 Not Found"; the StatusLine
 * constructor takes both parts from the response line.
 */
package com.dalrito.net;

import java.io.IOException;

import org.apache.http.StatusLine;

/**
 * An HTTP status that HttpLoader does not accept, with the status code leading its message. An
 * IOException, so it leaves the loader as its other I/O failures do.
 */
public class HttpStatusException extends IOException {
	public HttpStatusException(int status, String msg) {
		super(status + " " + msg);
	}

	public HttpStatusException(StatusLine statusLine) {
		this(statusLine.getStatusCode(), statusLine.getReasonPhrase());
	}
}
