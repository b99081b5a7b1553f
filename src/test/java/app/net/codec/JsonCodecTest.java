/*
 * Round-trips a request through JsonParser.write and parse. It checks that broken, trailing or
 * empty input throws MalformedJsonException. It also checks how JsonUtils reads entries that pair
 * a value with a change date.
 */
package app.net.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.util.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

import app.net.model.ParamValue;
import de.bravovia.database.enums.Sex;

public class JsonCodecTest {

    @Test
    public void requestWrittenAndParsedBackIsEqual() throws Exception {
        // A ParamValue pairs a value with a change date; after parsing it comes back as an object
        // whose cd key holds that date.
        JsonObject params = new JsonObject()
                .put("name", new ParamValue("Anna", 1500000000000L))
                .put("ids", new JsonArray(Arrays.asList(3L, 4L)))
                .put("email", null);
        JsonObject request = new JsonObject().put("method", "login").put("id", 1L).put("params", params);
        StringWriter out = new StringWriter();
        JsonParser.write(out, request);

        JsonObject parsed = (JsonObject) new JsonParser().parse(new StringReader(out.toString()));

        // Comparing the toString of both trees checks the whole structure at once; the asserts
        // after it check single typed reads.
        assertEquals(request.toString(), parsed.toString());
        assertEquals("login", parsed.getString("method"));
        JsonObject parsedParams = parsed.getObject("params");
        assertEquals(1500000000000L, parsedParams.getObject("name").getLong("cd"));
        // The parsed number is read through Number, so the test does not depend on which numeric
        // class the parser builds.
        assertEquals(4L, ((Number) parsedParams.getArray("ids").get(1)).longValue());
        // A null put comes back as the JsonObject.NULL sentinel, the same instance, not as Java
        // null.
        assertSame(JsonObject.NULL, parsedParams.get("email"));
        // a line break after the object, as a server's response may end
        assertEquals(request.toString(), new JsonParser().parse(new StringReader(out + "\n")).toString());
    }

    @Test
    public void malformedInputIsRefused() throws IOException {
        // The four texts are cut off, have trailing words, are not JSON, or are empty; each must
        // throw, while a trailing line break is accepted above.
        for (String text : new String[] {"{\"a\": ", "{\"a\": 1} x", "plain words", ""}) {
            try {
                new JsonParser().parse(new StringReader(text));
                fail("parsed: " + text);
            } catch (MalformedJsonException expected) {
            }
        }
    }

    @Test
    public void entityReadsGiveValueAndChangeDateOfPresentKeysOnly() throws JsonException {
        // The none key is present with a null value, which read treats differently from a key that
        // is missing.
        JsonObject json = new JsonObject().put("sex", new ParamValue(Sex.FEMALE, 42L)).put("none", new ParamValue(null, 7L));

        assertEquals(Sex.FEMALE, JsonUtils.read(null, json, "sex", Sex.class));
        assertEquals(42L, JsonUtils.readChangeDate(json, "sex"));
        // A present key with a null value reads as null, while an absent key throws JsonException
        // for both the value and its change date.
        assertNull(JsonUtils.read(null, json, "none", Sex.class));
        try {
            JsonUtils.read(null, json, "absent", Sex.class);
            fail();
        } catch (JsonException expected) {
        }
        try {
            JsonUtils.readChangeDate(json, "absent");
            fail();
        } catch (JsonException expected) {
        }
        try {
            // A string that names no Sex constant is refused with JsonException rather than read
            // as null.
            JsonUtils.read(null, new JsonObject().put("sex", new ParamValue("NEITHER", 1L)), "sex", Sex.class);
            fail();
        } catch (JsonException expected) {
        }
    }
}
