/*
 * Fetch-only request that sends "getSubBodySegment" with the ids as a plain array under
 * "sub_body_segment".
 */
package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link SubBodySegment}
 */
public class SubBodySegmentRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getSubBodySegment";
	}

	@Override
	public String getKey() {
		return "sub_body_segment";
	}
}
