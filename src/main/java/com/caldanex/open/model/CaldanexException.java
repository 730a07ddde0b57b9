/*
 * An unchecked exception, so callers need not catch it. The constructors that take a status code
 * set statusCode; the message-only one leaves the -1 default.
 */
package com.caldanex.open.model;

/**
 * Unchecked failure of an SDK call; statusCode is the server's "status" code or the HTTP status,
 * -1 when none was read.
 */
public class CaldanexException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int statusCode = -1;

	public CaldanexException(String message) {
		super(message);
	}

	public CaldanexException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public CaldanexException(String message, Throwable cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
