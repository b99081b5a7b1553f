/*
 * An exception whose message names the failed request and its error code; neither value is kept as
 * a field.
 */
package de.bravovia.server.exceptions;

import app.api.error.ErrorCode;

public class ServerRequestException extends Exception {

	public ServerRequestException(String requestName, ErrorCode errorCode) {
		super("Server Request: " + requestName + " failed with Error: " + errorCode);

	}

}
