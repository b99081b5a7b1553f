package app.api.exception;

/**
 * Exception to handle api issues
 */
public class ApiException extends Exception {

	/**
	 * Required constructor, simply forwards all parameter to the super class
	 */
	public ApiException(String message) {
		// Carries only a message; no cause is attached.
		super(message);
	}
}
