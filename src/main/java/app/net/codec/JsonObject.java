/*
 * Keeps the protocol's JSON objects in an org.json object. put converts each value with toJson
 * before storing it, and get and the typed getters read values back. fromJson wraps nested objects
 * and arrays, so callers get JsonObject and JsonArray rather than the org.json types. JsonArray
 * uses the same toJson and fromJson pair. org.json failures surface as JsonException, while the
 * opt getters return a fallback instead.
 */
package app.net.codec;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.net.model.ParamValue;
import de.bravovia.database.entity.HasLongId;
import de.bravovia.database.entity.PlatformEntity;

/**
 * JSON object of the server protocol, kept in an org.json object. Values are stored in their JSON
 * form when they are put: a ParamValue as its "cd"/"val" object, a PlatformEntity as its "lid"/"sid"
 * object, another HasLongId as its id, an enum by name, a File as its content in Base64, null as NULL.
 */
public class JsonObject {

    /**
     * Stands for a JSON null, as get returns it.
     */
    public static final Object NULL = JSONObject.NULL;

    public static final JsonObject EMPTY = new JsonObject();

    /**
     * Package-private so JsonArray and toJson can take the raw org.json form out of a wrapper.
     */
    final JSONObject json;

    public JsonObject() {
        this(new JSONObject());
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    /**
     * Because toJson turns null into NULL, a null value is stored as a JSON null instead of
     * removing the key, which is what JSONObject.put does with a Java null.
     */
    public JsonObject put(String key, Object value) throws JsonException {
        try {
            json.put(key, toJson(value));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
        return this;
    }

    /**
     * The value under key, NULL for a JSON null; JsonException when there is none.
     */
    public Object get(String key) throws JsonException {
        return fromJson(value(key));
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public JsonObject getObject(String key) throws JsonException {
        return as(key, JsonObject.class);
    }

    public JsonArray getArray(String key) throws JsonException {
        return as(key, JsonArray.class);
    }

    /**
     * org.json coerces where it can, so a stored number 5 comes back as the text "5"; getLong and
     * getInt likewise accept numeric text.
     */
    public String getString(String key) throws JsonException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public long getLong(String key) throws JsonException {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public int getInt(String key) throws JsonException {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public boolean getBoolean(String key) throws JsonException {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public long optLong(String key, long fallback) {
        return json.optLong(key, fallback);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private Object value(String key) throws JsonException {
        try {
            return json.get(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    /**
     * Goes through get, so nested values are already wrapped, and a JSON null arrives as NULL and
     * fails the check. For example, getObject("a") where a holds 5 gets a Number and throws "Value
     * at a is not a JsonObject".
     */
    private <T> T as(String key, Class<T> type) throws JsonException {
        Object value = get(key);
        if (!type.isInstance(value)) {
            throw new JsonException("Value at " + key + " is not a " + type.getSimpleName());
        }
        return type.cast(value);
    }

    /**
     * The JSON form of a value; JsonException for a value that has none.
     */
    static Object toJson(Object value) throws JsonException {
        if (value == null) {
            return NULL;
        }
        if (value instanceof JsonObject) {
            return ((JsonObject) value).json;
        }
        if (value instanceof JsonArray) {
            return ((JsonArray) value).json;
        }
        if (value instanceof ParamValue) {
            return ((ParamValue) value).toParams().json;
        }
        // Tested before HasLongId, so a value of both types gets the lid/sid object rather than a
        // bare id; each of the two puts runs its id through toJson again.
        if (value instanceof PlatformEntity) {
            PlatformEntity entity = (PlatformEntity) value;
            return new JsonObject().put("lid", entity.getId()).put("sid", entity.getPlatformID()).json;
        }
        // Recurses on the id, so the boxed long passes the Number check below. An enum that also
        // has a long id is written by its id, not its name, because this test comes first.
        if (value instanceof HasLongId) {
            return toJson(((HasLongId) value).getId());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // Reads the whole file into memory and encodes it without line breaks; an IOException
        // becomes a JsonException carrying its text.
        if (value instanceof File) {
            try {
                return Base64.encodeToString(Files.readAllBytes(((File) value).toPath()), Base64.NO_WRAP);
            } catch (IOException e) {
                throw new JsonException(e.toString());
            }
        }
        // Values already in JSON form pass through unchanged; NULL is tested here because it
        // matches none of the earlier types.
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value == NULL) {
            return value;
        }
        throw new JsonException("No JSON form for " + value.getClass().getName());
    }

    /**
     * Wraps containers without copying, so a JsonObject returned by get shares its content with
     * its parent; strings, numbers, booleans and NULL come back as they are.
     */
    static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new JsonArray((JSONArray) value);
        }
        return value;
    }
}
