/*
 * Wraps a cause; the cause's toString becomes this exception's message.
 */
package de.bravovia.server.exceptions;

public class TemporaryConnectionException extends Exception {
	public TemporaryConnectionException(Throwable e) {
		super(e);
	}
}
