/*
 * Binds the planned exercise get, send and delete method names and the "planned_exercise" key;
 * setObjectType must precede getRequest, which otherwise throws.
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for planned exercises
 */
public class PlannedExerciseRequest extends ObjectRequest {

	@Override
	public String getMethod() {
		return "getPlannedExercise";
	}

	@Override
	public String getKey() {
		return "planned_exercise";
	}

	@Override
	public String getDeleteMethod() {
		return "deletePlannedExercise";
	}

	@Override
	public String getSendMethod() {
		return "sendPlannedExercise";
	}
}
