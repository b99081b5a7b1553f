/*
 * Binds BodyData to the database-backed sync builder, with the entity's own toJson producing
 * outgoing JSON and its fromJson applying incoming JSON.
 */
package app.sync.entity;

import de.bravovia.database.BodyData;
import de.bravovia.database.DatabaseHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for BodyData objects over the Network.
 *
 */
public class BodyDataJsonSync extends DatabaseObjectBuilder<BodyData> {

    @Override
    protected Class<BodyData> getEntityClass() {
        return BodyData.class;
    }

    @Override
    protected JsonObject toJson(BodyData object) throws JsonException {
        return object.toJson();
    }

    /**
     * Applies the JSON to the given BodyData using the shared DatabaseHelper instance and returns
     * the boolean that fromJson reports.
     */
    @Override
    protected boolean applyJson(JsonObject object, BodyData bodyData) throws JsonException {
        return bodyData.fromJson(DatabaseHelper.getInstance(), object);
    }
}
