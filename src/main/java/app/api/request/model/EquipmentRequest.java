/*
 * Fetch-only request that sends "getEquipment" with the ids as a plain array under "equipment".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link Equipment}
 */
public class EquipmentRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getEquipment";
	}

	@Override
	public String getKey() {
		return "equipment";
	}
}
