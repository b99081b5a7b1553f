package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link Sensor}
 */
public class SensorRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getSensor";
	}

	@Override
	public String getKey() {
		// Fetched ids go under params "sensor", as bare ids.
		return "sensor";
	}
}
