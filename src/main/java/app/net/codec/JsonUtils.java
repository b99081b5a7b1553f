package app.net.codec;

import app.net.model.IdentityRecord;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.HasLongId;

/**
 * Reads the values that JsonObject writes back into the types the entities hold.
 */
public class JsonUtils {

    /**
     * The value of the ParamValue object ("cd"/"val") under key, as type.
     */
    public static <T> T read(EntityLookup lookup, JsonObject json, String key, Class<T> type) throws JsonException {
        return read(lookup, json.getObject(key).get("val"), type);
    }

    /**
     * The change date ("cd") of the ParamValue object under key.
     */
    public static long readChangeDate(JsonObject json, String key) throws JsonException {
        return json.getObject(key).getLong("cd");
    }

    /**
     * A JSON value as type: null for NULL; numbers as the number type asked for, as the enum
     * constant with that id, or as the entity with that id; names as enum constants; "lid"/"sid"
     * objects as the entity they name.
     */
    @SuppressWarnings("unchecked")
    public static <T> T read(EntityLookup lookup, Object value, Class<T> type) throws JsonException {
        if (value == null || value == JsonObject.NULL) {
            return null;
        }
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class) {
                return type.cast(number.longValue());
            }
            if (type == Double.class) {
                return type.cast(number.doubleValue());
            }
            if (type == Integer.class) {
                return type.cast(number.intValue());
            }
            if (type.isEnum() && HasLongId.class.isAssignableFrom(type)) {
                for (T constant : type.getEnumConstants()) {
                    if (((HasLongId) constant).getId() == number.longValue()) {
                        return constant;
                    }
                }
            } else if (HasLongId.class.isAssignableFrom(type)) {
                return lookup.getById(number.longValue(), type);
            }
        } else if (value instanceof String && type.isEnum()) {
            try {
                return (T) Enum.valueOf(type.asSubclass(Enum.class), (String) value);
            } catch (IllegalArgumentException e) {
                throw new JsonException(value + " is no " + type.getSimpleName());
            }
        } else if (value instanceof JsonObject) {
            IdentityRecord identity = new IdentityRecord((JsonObject) value);
            return type == IdentityRecord.class ? type.cast(identity) : lookup.getByEntity(identity, type);
        }
        throw new JsonException(value + " is no " + type.getSimpleName());
    }
}
