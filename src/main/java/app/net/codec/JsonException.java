package app.net.codec;

/**
 * A JSON value is missing or of another type than the one asked for.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
