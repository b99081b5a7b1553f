package app.api.request.model;

import de.bravovia.common.enums.GetObjectType;

import app.api.request.ApiRequest;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

import java.util.List;

/**
 * Base class for object requests
 */
public abstract class ObjectRequest extends ResourceRequest {

	/**
	 * Flag how to fetch/retrieve details for object user requests
	 */
	private GetObjectType objectType = GetObjectType.NONE;

	/**
	 * Create request to send objects to the backend
	 * 
	 * @param resource
	 *            resource to be send
	 * @return {@link JsonObject} to be send to the backend
	 * @throws JsonException
	 *             in case any failure parsing object to json object
	 */
	public JsonObject sendRequest(JsonObject resource) throws JsonException {
		// Signed request with the resource under params keyed by getKey().
		return ApiRequest.saveRequest(getSendMethod(), getKey(), resource);
	}

	/**
	 * Get the type of object we want to fetch
	 *
	 * @return the type of object we want to fetch
	 */
	@Override
	GetObjectType getObjectType() {
		// Subclasses that keep this version make getRequest throw until setObjectType has been
		// called.
		if(objectType == GetObjectType.NONE) {
			throw new RuntimeException("Must call setObjectGetType(..) before use");
		}
		return objectType;
	}

	/**
	 * Create request to delete objects with given ids on the backend
	 * 
	 * 
	 * @param ids
	 *            list of ids to be removed from the backend
	 * @return {@link JsonObject} to be send to the backend
	 * @throws JsonException
	 *             in case any failure parsing object to json object
	 */
	public JsonObject deleteRequest(List<Long> ids) throws JsonException {
		// Ids go as a plain array under getKey(), with no object type.
		return ApiRequest.idListRequest(getDeleteMethod(), getKey(), ids);
	}

	/**
	 * Get the method to remove an object
	 * 
	 * @return valid api method
	 */
	public abstract String getDeleteMethod();

	/**
	 * Get the method to send an object
	 * 
	 * @return valid api method
	 */
	public abstract String getSendMethod();

	/**
	 * Set the fetch object type, may only be called once
	 * 
	 * @param objectType
	 *            the type to fetch
	 */
	public void setObjectType(GetObjectType objectType) {
		// NONE stands for "unset", so passing NONE leaves the type unset and allows another call
		// later.
		if(this.objectType != GetObjectType.NONE) {
			throw new RuntimeException("Must only call setObjectType(..) once!");
		}
		this.objectType = objectType;
	}
}
