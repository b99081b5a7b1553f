package app.api.request;

import de.bravovia.common.enums.GetObjectType;

import app.sync.ContextHolder;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.prefs.LocalPrefManager;
import app.prefs.PrefListeners;
import app.util.AppVersion;

import java.util.Collection;
import java.util.List;

/**
 * Class that contains methods for building api requests
 */
public abstract class ApiRequest extends ApiBase {
	/**
	 * Manager for local storage
	 */
	protected static LocalPrefManager prefs = new LocalPrefManager(ContextHolder.context, new PrefListeners());

	/**
	 * Basic api default request node
	 *
	 * @param type
	 * 				the type/method we are after
	 * @return an JSON object that can we send to the API
	 * @throws JsonException
	 */
	protected static JsonObject newRequest(String type) throws JsonException {
		// Requests built through this overload are always signed with the "sec" block.
		return newRequest(type, true);
	}

	/**
	 * Create a new default request node, with setting security parameters
	 * 
	 * @param method
	 * 				the method the request is for
	 * @param sec
	 * 				flag, if request should be signed, {@code true} when request should be signed
	 *                            {@code false} otherwise
	 * @return an {@link JsonObject} request that can be send with the api
	 * @throws JsonException
	 */
	protected static JsonObject newRequest(String method, boolean sec) throws JsonException {
		JsonObject res = new JsonObject();

		// Every request carries id 1, JSON-RPC "2.0" and api level 7.
		res.put("id", 1L);
		res.put("jsonrpc", "2.0");
		res.put("api", 7);
		res.put("device", android.os.Build.MODEL);
		res.put("app", "ANDROID");
		res.put("version", AppVersion.getVersionCode());
		// buildType is added only when the version name contains "beta"; otherwise the key is
		// absent.
		if(AppVersion.getVersionName().contains("beta")) {
			res.put("buildType", "BETA");
		}
		res.put("method", method);
		// Unsigned requests leave out the "sec" key entirely.
		if(sec) {
			res.put("sec", authParams());
		}
		return res;
	}

	/**
	 * Create a new auth params object
	 * 
	 * @return the auth params
	 * @throws JsonException
	 */
	protected static JsonObject authParams() throws JsonException {
		// prefs took ContextHolder.context once, when this class was first loaded.
		JsonObject jAuth = new JsonObject();
		jAuth.put("user_id", prefs.getUserId());
		// The device token is sent under the "imei" key.
		jAuth.put("imei", prefs.getDeviceToken());
		jAuth.put("token", prefs.getSecurityToken());
		return jAuth;
	}

	public static JsonObject objectsRequest(String method, String rootName, GetObjectType objectType,
			Collection<Long> idList) throws JsonException {
		JsonObject res = ApiRequest.newRequest(method);
		JsonObject params = new JsonObject();
		params.put("lang", AppVersion.getLocale().getLanguage());
		// NONE sends the ids as a bare array; any other type wraps each id with that type's
		// ordinal.
		if(objectType == GetObjectType.NONE) {
			params.put(rootName, new JsonArray(idList));
		} else {
			params.put(rootName, ApiRequest.idTypeList(idList, objectType));
		}
		res.put("params", params);
		return res;
	}
	


	/**
	 * Build a save request for given object
	 * 
	 * @param method
	 *            the api method
	 * @param nameSpaces
	 *            key the object is put under in {@code "params"}
	 * @param elem
	 *            the {@link JsonObject} to send
	 * @return a valid save request with {@code "params"} ->
	 *         {@code nameSpaces}
	 * 
	 * @throws JsonException
	 *             identifies failure constructing {@link JsonObject}
	 */
	public static JsonObject saveRequest(String method, String nameSpaces, JsonObject elem) throws JsonException {
		// Signed request with elem placed under params.nameSpaces.
		JsonObject res = ApiRequest.newRequest(method);
		JsonObject params = new JsonObject();
		params.put(nameSpaces, elem);
		res.put("params", params);
		return res;
	}

	/**
	 * Creates a Json object with ObjectIdType objects
	 * 
	 * @param ids
	 *            the ids we need
	 * @param type
	 *            the type of the ids
	 * @return a valid Json Array
	 * @throws JsonException
	 * @see GetObjectType
	 */
	protected static JsonArray idTypeList(Collection<Long> ids, GetObjectType type) throws JsonException {
		JsonArray jArr = new JsonArray();

		// Example: ids 5 and 7 with a type of ordinal 2 give
		// [{"id":5,"type":2},{"id":7,"type":2}]; no ids give an empty array.
		for(Long id : ids) {
			JsonObject jo = new JsonObject();
			jo.put("id", id);
			// The ordinal is what is sent, so reordering GetObjectType constants changes the
			// values on the wire.
			jo.put("type", type.ordinal());
			jArr.add(jo);
		}
		return jArr;
	}

	
	
	/**
	 * Signed request with the ids as a plain array under params.listName.
	 */
	public static JsonObject idListRequest(String method, String listName, List<Long> ids) throws JsonException {
		JsonObject jo = ApiRequest.newRequest(method);
		JsonObject params = new JsonObject();
		params.put(listName, new JsonArray(ids));
		jo.put("params", params);
		return jo;
	}

}
