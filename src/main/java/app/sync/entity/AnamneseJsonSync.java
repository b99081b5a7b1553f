/*
 * Binds Anamnese to the database-backed sync builder; the entity serializes itself with toJson and
 * decodes incoming JSON with fromJson.
 */
package app.sync.entity;

import de.bravovia.database.Anamnese;
import de.bravovia.database.DatabaseHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

public class AnamneseJsonSync extends DatabaseObjectBuilder<Anamnese> {

    @Override
    protected Class<Anamnese> getEntityClass() {
        return Anamnese.class;
    }

    @Override
    protected JsonObject toJson(Anamnese object) throws JsonException {
        return object.toJson();
    }

    /**
     * Reads fields into the given Anamnese through the shared DatabaseHelper and returns the
     * boolean result of fromJson.
     */
    @Override
    protected boolean applyJson(JsonObject object, Anamnese anamnese) throws JsonException {
        return anamnese.fromJson(DatabaseHelper.getInstance(), object);
    }
}
