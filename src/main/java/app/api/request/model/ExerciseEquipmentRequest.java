/*
 * Fetch-only request that sends "getExerciseEquipment" with the ids as a plain array under
 * "exercise_equipment".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link ExerciseEquipment}
 */
public class ExerciseEquipmentRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getExerciseEquipment";
	}

	@Override
	public String getKey() {
		return "exercise_equipment";
	}
}
