/*
 * Fetch-only request that sends "getExerciseCategory" with the ids as a plain array under
 * "exercise_category".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link ExerciseCategory}
 */
public class ExerciseCategoryRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getExerciseCategory";
	}

	@Override
	public String getKey() {
		return "exercise_category";
	}
}
