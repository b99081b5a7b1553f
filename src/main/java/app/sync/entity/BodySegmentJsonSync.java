/*
 * Binds BodySegment to the server-object builder; unlike the database-backed adapters it defines
 * no toJson, only the entity class and the inbound decode.
 */
package app.sync.entity;

import de.bravovia.database.BodySegment;
import de.bravovia.database.DatabaseHelper;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for BodySegment objects over the Network.
 *
 */
public class BodySegmentJsonSync extends ServerObjectBuilder<BodySegment> {

    @Override
    protected Class<BodySegment> getEntityClass() {
        return BodySegment.class;
    }

    /**
     * Decodes through the entity's fromJson with the shared DatabaseHelper.
     */
    @Override
    protected boolean applyJson(JsonObject object, BodySegment bodySegment) throws JsonException {
        return bodySegment.fromJson(DatabaseHelper.getInstance(), object);
    }
}
