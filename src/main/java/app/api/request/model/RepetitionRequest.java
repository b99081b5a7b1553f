/*
 * Binds the repetition get, send and delete method names and the "repetition" key; call
 * setObjectType once before getRequest, which otherwise throws.
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for repetitions
 */
public class RepetitionRequest extends ObjectRequest {

	@Override
	public String getMethod() {
		return "getRepetition";
	}

	@Override
	public String getKey() {
		return "repetition";
	}

	@Override
	public String getDeleteMethod() {
		return "deleteRepetition";
	}

	@Override
	public String getSendMethod() {
		return "sendRepetition";
	}
}
