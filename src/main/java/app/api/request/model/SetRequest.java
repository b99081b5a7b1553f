/*
 * Binds the set get, send and delete method names and the "set" key; setObjectType must precede
 * getRequest, which otherwise throws.
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for exercising a set
 */
public class SetRequest extends ObjectRequest {

	@Override
	public String getMethod() {
		return "getSet";
	}

	@Override
	public String getKey() {
		return "set";
	}

	@Override
	public String getDeleteMethod() {
		return "deleteSet";
	}

	@Override
	public String getSendMethod() {
		return "sendSet";
	}
}
