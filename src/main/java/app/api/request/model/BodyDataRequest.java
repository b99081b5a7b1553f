/*
 * Binds the body data get, send and delete method names and the "body_data" key to ObjectRequest's
 * builders.
 */
package app.api.request.model;

import de.bravovia.common.enums.GetObjectType;

/**
 * {@link ObjectRequest} for {@link BodyData}
 */
public class BodyDataRequest extends ObjectRequest {

	/**
	 * Overriding with NONE bypasses ObjectRequest's setObjectType requirement, so fetches send the
	 * ids as a plain JSON array.
	 */
	@Override
	GetObjectType getObjectType() {
		return GetObjectType.NONE;
	}

	@Override
	public String getDeleteMethod() {
		return "deleteBodyData";
	}

	@Override
	public String getSendMethod() {
		return "sendBodyData";
	}

	@Override
	public String getMethod() {
		return "getBodyData";
	}

	@Override
	public String getKey() {
		return "body_data";
	}
}
