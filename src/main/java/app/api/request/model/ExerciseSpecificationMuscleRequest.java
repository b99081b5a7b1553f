/*
 * Fetch-only request that sends "getExerciseSpecificationMuscle" with the ids as a plain array
 * under the shorter key "specification_muscle".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link ExerciseSpecificationMuscle}
 */
public class ExerciseSpecificationMuscleRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getExerciseSpecificationMuscle";
	}

	@Override
	public String getKey() {
		return "specification_muscle";
	}
}
