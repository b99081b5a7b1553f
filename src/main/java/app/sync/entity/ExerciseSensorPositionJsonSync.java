/*
 * Binds ExerciseSensorPosition to the server-object builder; it defines no toJson, supplying only
 * the entity class and the decode of incoming JSON.
 */
package app.sync.entity;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSensorPosition;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for ExerciseSensorPosition objects over the Network.
 *
 */
public class ExerciseSensorPositionJsonSync extends ServerObjectBuilder<ExerciseSensorPosition> {

    @Override
    protected Class<ExerciseSensorPosition> getEntityClass() {
        return ExerciseSensorPosition.class;
    }

    /**
     * Applies incoming JSON through the entity's fromJson with the shared DatabaseHelper instance
     * and returns the boolean it reports.
     */
    @Override
    protected boolean applyJson(JsonObject object, ExerciseSensorPosition exerciseSensorPosition) throws JsonException {
        return exerciseSensorPosition.fromJson(DatabaseHelper.getInstance(), object);
    }
}
