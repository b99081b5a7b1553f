/*
 * Gives the key "address", which the inherited request builders use as the node name under
 * "params".
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for Address
 */
public class AddressRequest extends ObjectRequest {

	@Override
	public String getDeleteMethod() {
		return null;
	}

	@Override
	public String getSendMethod() {
		return null;
	}

	@Override
	public String getMethod() {
		return null;
	}

	@Override
	public String getKey() {
		return "address";
	}

}
