/*
 * Fetch-only request that sends "getExerciseSpecificationSensorPosition" with the ids as a plain
 * array under "ex_specification_sensor_position".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link ExerciseSpecificationSensorPosition}
 */
public class ExerciseSpecificationSensorPositionRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getExerciseSpecificationSensorPosition";
	}

	@Override
	public String getKey() {
		return "ex_specification_sensor_position";
	}
}
