/*
 * Binds the exercise get, send and delete method names and key; call setObjectType before
 * getRequest, which otherwise throws.
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for an {@link Exercise}
 */
public class ExerciseRequest extends ObjectRequest {

	@Override
	public String getMethod() {
		return "getExercise";
	}

	@Override
	public String getKey() {
		return "exercise";
	}

	@Override
	public String getDeleteMethod() {
		return "deleteExercise";
	}

	@Override
	public String getSendMethod() {
		return "sendExercise";
	}
}
