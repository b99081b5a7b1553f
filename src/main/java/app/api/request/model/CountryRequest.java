package app.api.request.model;

/**
 * {@link ResourceRequest} for {@link Country}
 */
public class CountryRequest extends ResourceRequest {

	@Override
	public String getMethod() {
		return "getCountry";
	}

	@Override
	public String getKey() {
		// Fetched ids go under params "country", as bare ids.
		return "country";
	}
}
