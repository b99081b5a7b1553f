package app.api.error;

import android.content.Context;

import app.sync.ErrorReporter;
import app.sync.ErrorResources;
import app.sync.StringResources;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {
	UNKNOWN(-100),
	ERROR_CONNECTION_FAILED(-2),
	ERROR_INTERNAL(-1),
	NO_ERROR(0),
	USER_ALREADY_EXIST(1),
	MISSING_VALUE(2),
	ACCOUNT_NOT_VERIFIED(3), // the account is not activated
	ACCESS_DENIED(4),
	UNSUPPORTED_JSON_VERSION(5),
	UNSUPPORTED_REQUEST(6),
	UNSUPPORTED_METHOD(7),
	PARSE_ERROR(8),
	METHOD_EXCEPTION(9),
	WRONG_VALUE(11),
	// Login errors
	ACCOUNT_LOCKED(12),
	// Sensor
	SENSOR_ALREADY_IN_USE(13),
	API_VERSION_NOT_SUPPORTED(14),
	// User credentials aren't correct
	WRONG_CREDENTIALS(15),
	// Given request doesn't support requested language
	LANGUAGE_NOT_SUPPORTED(16),
	// Device isn't allowed to access the server
	DEVICE_BLOCKED(17);

	// Lookup map code -> ErrorCode
	private static Map<Integer, ErrorCode> codeLookup = new HashMap<>();
	static {
		// Runs after all constants exist; a repeated code would overwrite the earlier entry, so
		// codes must stay unique.
		for(ErrorCode e : values()) {
			codeLookup.put(e.getCode(), e);
		}
	}

	private final int code;

	ErrorCode(int code) {
		this.code = code;
	}

	/**
	 * Helper method, get instance of {@link ErrorCode} by given int code
	 *
	 * @param code
	 * 			 integer representation of the {@link ErrorCode} we want an instance for
	 * @return an {@link ErrorCode} instance
	 */
	public static ErrorCode fromCode(int code) {
		// Unknown codes are reported and mapped to UNKNOWN, so this never returns null.
		ErrorCode res = codeLookup.get(code);
		if(res == null) {
			ErrorReporter.report(new IllegalArgumentException("Unknown error code: " + code));
			res = ErrorCode.UNKNOWN;
		}
		return res;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Check if given {@link ErrorCode} is considered success
	 *
	 * @return true, if given {@link ErrorCode} is in the allowed state
	 */
	public boolean isSuccess() {
		// LANGUAGE_NOT_SUPPORTED counts as success as well, not only NO_ERROR.
		return this == ErrorCode.NO_ERROR || this == ErrorCode.LANGUAGE_NOT_SUPPORTED;
	}

	@Override
	public String toString() {
		// Appends the numeric code, e.g. ACCESS_DENIED(4).
		return super.toString() + "(" + code + ")";
	}

	/**
	 * Human readable description of {@link ErrorCode}
	 *
	 * @param context the context
	 * @return description
	 */
	public String getMessage(Context context) {
		String[] messages = context.getResources().getStringArray(ErrorResources.error_json_codes);
		int code = getCode();
		// The array is indexed by code value, not ordinal: WRONG_VALUE reads entry 11. Negative
		// codes and codes past the array's end get the generic unknown-error text.
		if(code < 0 || code >= messages.length) {
			return context.getResources().getString(StringResources.unknown_error);
		}
		return messages[code];
	}
}
