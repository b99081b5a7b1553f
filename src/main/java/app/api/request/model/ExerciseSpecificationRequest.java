/*
 * Fetch-only request that sends "getExerciseSpecification" with the ids as a plain array under
 * "exercise_specification".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link ExerciseSpecification}
 */
public class ExerciseSpecificationRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getExerciseSpecification";
	}

	@Override
	public String getKey() {
		return "exercise_specification";
	}
}
