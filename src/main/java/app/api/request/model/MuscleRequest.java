package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link Muscle}
 */
public class MuscleRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getMuscle";
	}

	@Override
	public String getKey() {
		// Fetched ids go under params "muscle", as bare ids.
		return "muscle";
	}
}
