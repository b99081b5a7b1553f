/*
 * Fetch-only request that sends "getBodySegment" with the ids as a plain array under
 * "body_segment".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link BodySegment}
 */
public class BodySegmentRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getBodySegment";
	}

	@Override
	public String getKey() {
		return "body_segment";
	}
}
