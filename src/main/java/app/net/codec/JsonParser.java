package app.net.codec;

import android.util.MalformedJsonException;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.concurrent.ExecutorService;

/**
 * Writes JSON objects to and reads JSON values from character streams.
 */
public class JsonParser {

    public JsonParser() {
    }

    /**
     * The executor is the caller's pool; parsing runs on the calling thread.
     */
    public JsonParser(ExecutorService executor) {
    }

    /**
     * Writes the object's text and flushes; the writer stays open.
     */
    public static void write(Writer writer, JsonObject object) throws IOException {
        writer.write(object.toString());
        writer.flush();
    }

    /**
     * Reads the whole stream as one JsonObject or JsonArray; MalformedJsonException for anything
     * else.
     */
    public Object parse(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n; (n = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        JSONTokener tokener = new JSONTokener(text.toString());
        try {
            Object value = JsonObject.fromJson(tokener.nextValue());
            if (!(value instanceof JsonObject || value instanceof JsonArray) || tokener.nextClean() != '\0') {
                throw tokener.syntaxError("Not one JSON object or array");
            }
            return value;
        } catch (JSONException e) {
            throw new MalformedJsonException(e.getMessage());
        }
    }
}
