/*
 * Binds the anamnese get, send and delete method names and the "anamnese" key to the ObjectRequest
 * builders.
 */
package app.api.request.model;

import de.bravovia.common.enums.GetObjectType;

/**
 * {@link ObjectRequest} for anamnese
 */
public class AnamneseRequest extends ObjectRequest {

	/**
	 * Returning NONE replaces ObjectRequest's set-once check, so getRequest sends the ids as a
	 * plain array.
	 */
	@Override
	GetObjectType getObjectType() {
		return GetObjectType.NONE;
	}

	@Override
	public String getDeleteMethod() {
		return "deleteAnamnese";
	}

	@Override
	public String getSendMethod() {
		return "sendAnamnese";
	}

	@Override
	public String getMethod() {
		return "getAnamnese";
	}

	@Override
	public String getKey() {
		return "anamnese";
	}
}
