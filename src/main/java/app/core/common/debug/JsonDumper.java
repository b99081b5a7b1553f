package app.core.common.debug;

import android.content.Context;

import app.net.codec.JsonObject;
import app.net.codec.JsonParser;
import app.sync.ServerConfig;
import de.bravovia.common.log.AppLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * In debug builds, keeps a copy of each JSON request and response in the cache folder json_dump.
 */
public class JsonDumper {

    public static void writeJson(Context context, JsonObject json, String name) {
        if (!ServerConfig.debugEnabled) {
            return;
        }
        File dir = new File(context.getCacheDir(), "json_dump");
        dir.mkdirs();
        try (Writer writer = new FileWriter(new File(dir, name + ".json"))) {
            JsonParser.write(writer, json);
        } catch (IOException e) {
            AppLog.errorWithCause("JsonDumper", "Could not write " + name, e);
        }
    }
}
