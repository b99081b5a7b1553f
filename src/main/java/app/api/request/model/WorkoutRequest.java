/*
 * Binds the workout get, send and delete method names and the "workout" key; call setObjectType
 * before getRequest, which otherwise throws.
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for {@link Workout}
 */
public class WorkoutRequest extends ObjectRequest {

	@Override
	public String getMethod() {
		return "getWorkout";
	}

	@Override
	public String getKey() {
		return "workout";
	}

	@Override
	public String getDeleteMethod() {
		return "deleteWorkout";
	}

	@Override
	public String getSendMethod() {
		return "sendWorkout";
	}
}
