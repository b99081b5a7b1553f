package app.net.codec;

import app.api.exception.ApiException;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 *  Mapper of T class values into {@link JsonObject} params
 */
public interface ValueMapper<T> {

    /**
     * toParams and fromParams convert between a value and its JSON params in opposite directions.
     */
    JsonObject toParams(T value, boolean lazy) throws JsonException;
    T fromParams(JsonObject params) throws JsonException, ApiException;
    boolean writeTo(JsonObject params, T value) throws JsonException, ApiException;

}
