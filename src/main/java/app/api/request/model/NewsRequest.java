package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link News}
 */
public class NewsRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getNews";
	}

	@Override
	public String getKey() {
		// Fetched ids go under params "news", as bare ids.
		return "news";
	}
}
