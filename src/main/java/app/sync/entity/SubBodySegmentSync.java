/*
 * Syncs SubBodySegment entities by passing incoming JSON to the entity's own fromJson with the
 * DatabaseHelper singleton.
 */
package app.sync.entity;

import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.SubBodySegment;

public class SubBodySegmentSync extends ServerObjectBuilder<SubBodySegment> {

    @Override
    protected Class<SubBodySegment> getEntityClass() {
        return SubBodySegment.class;
    }

    @Override
    protected boolean applyJson(JsonObject source, SubBodySegment target) throws JsonException {
        // The boolean result comes straight from fromJson.
        return target.fromJson(DatabaseHelper.getInstance(), source);
    }

}
