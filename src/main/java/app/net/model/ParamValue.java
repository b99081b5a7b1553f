/*
 * Pairs a value with a long code and writes both to a JsonObject under "cd" and "val", turning
 * entities into ids so the JSON carries references rather than whole objects.
 */
package app.net.model;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;

import de.bravovia.database.entity.HasLongId;
import de.bravovia.database.entity.PlatformEntity;

public class ParamValue {

	public Object value;
	public long code;

	public ParamValue() {
	}

	public JsonObject toParams() throws JsonException {
        final JsonObject params = new JsonObject();

        params.put("cd", code);
        final Object value = this.value;
        // PlatformEntity is tested before HasLongId, so a value that is both is written as a
        // nested object with "lid" and "sid". Other HasLongId values become their bare id, null
        // becomes JsonObject.NULL, and anything else is put as is.
        final Object val = value != null ? (
                value instanceof PlatformEntity ? identityParams((PlatformEntity)value)
                        : (value instanceof HasLongId ? ((HasLongId) value).getId() : value)
        ) : JsonObject.NULL;
        params.put("val", val);

        return params;
    }

    @Override
    public String toString() {
        try {
            return toParams().toString();
        } catch (JsonException e) {
            return super.toString();
        }
    }

    public ParamValue(Object value, long code) {
		this.value = value;
		// Long.MIN_VALUE is stored as 0; any other code is kept.
		this.code = code != Long.MIN_VALUE ? code : 0;
	}

    private JsonObject identityParams(PlatformEntity value) throws JsonException {
        JsonObject data = new JsonObject();
        data.put("lid", (value == null) ? JsonObject.NULL : value.getId());
        data.put("sid", (value == null)  ? JsonObject.NULL : value.getPlatformID());
        return data;
    }
}
