package app.api.request.model;

import de.bravovia.common.enums.GetObjectType;

import app.api.request.ApiRequest;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

import java.util.Collection;

/**
 * Base class for object requests
 */
public abstract class ResourceRequest {

	/**
	 * Create a request for given object ids, to fetch
	 * 
	 * @param ids
	 *            object ids to fetch
	 * @return {@link JsonObject} with correct format to send to backend
	 * @throws JsonException
	 *             in case any failure parsing object to json object
	 */
	public JsonObject getRequest(Collection<Long> ids) throws JsonException {
		// Fetch requests are signed; getObjectType decides between bare ids and id/type objects.
		return ApiRequest.objectsRequest(getMethod(), getKey(), getObjectType(), ids);
	}

	/**
	 * Default implementation
	 *
	 * @return {@link GetObjectType#NONE} if not overwritten
	 */
	GetObjectType getObjectType() {
		// NONE makes objectsRequest send bare ids. Package-private, so only subclasses in this
		// package can override it.
		return GetObjectType.NONE;
	}

	/**
	 * Get the method to fetch an object
	 * 
	 * @return valid api method
	 */
	public abstract String getMethod();

	/**
	 * Get the key for objects returned in a api response
	 * 
	 * @return a String to be used to read the correct node in a json object
	 */
	public abstract String getKey();
}
