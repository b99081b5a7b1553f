/*
 * Fetch-only request that sends "getSensorPosition" with the ids as a plain array under
 * "sensor_position".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link SensorPosition}
 */
public class SensorPositionRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getSensorPosition";
	}

	@Override
	public String getKey() {
		return "sensor_position";
	}
}
