/*
 * Wraps an org.json array for the server protocol. add turns each value into its JSON form through
 * JsonObject.toJson, and get turns stored values back through JsonObject.fromJson, so nested
 * objects and arrays come out as JsonObject and JsonArray. A JSONException from org.json is
 * rethrown as JsonException.
 */
package app.net.codec;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;

/**
 * JSON array of the server protocol; values are stored in their JSON form as JsonObject stores them.
 */
public class JsonArray {

    final JSONArray json;

    public JsonArray() {
        this(new JSONArray());
    }

    /**
     * Wraps the given array without copying it; fromJson uses this, so changes made through the
     * wrapper land in the parsed tree.
     */
    JsonArray(JSONArray json) {
        this.json = json;
    }

    public JsonArray(Collection<?> values) throws JsonException {
        this();
        for (Object value : values) {
            add(value);
        }
    }

    public JsonArray(float[] values) throws JsonException {
        this();
        for (float value : values) {
            add(value);
        }
    }

    public JsonArray add(Object value) throws JsonException {
        json.put(JsonObject.toJson(value));
        return this;
    }

    public Object get(int index) throws JsonException {
        try {
            return JsonObject.fromJson(json.get(index));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public JsonObject getObject(int index) throws JsonException {
        Object value = get(index);
        // A JSON null at the index arrives as NULL and fails this check as well.
        if (!(value instanceof JsonObject)) {
            throw new JsonException("Value at " + index + " is not a JsonObject");
        }
        return (JsonObject) value;
    }

    public int length() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
