/*
 * Binds the cardio data method names and the "cardio_data" key; setObjectType must come before
 * getRequest, which then sends id/type objects.
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for {@link CardioData}
 */
public class CardioDataRequest extends ObjectRequest {

	@Override
	public String getMethod() {
		return "getCardioData";
	}

	@Override
	public String getKey() {
		return "cardio_data";
	}

	@Override
	public String getDeleteMethod() {
		return "deleteCardioData";
	}

	@Override
	public String getSendMethod() {
		return "sendCardioData";
	}

}
