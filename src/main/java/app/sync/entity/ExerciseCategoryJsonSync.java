/*
 * Binds ExerciseCategory to the server-object builder; it defines no toJson, supplying only the
 * entity class and the inbound decode.
 */
package app.sync.entity;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseCategory;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for ExerciseCategory over the network.
 *
 */
public class ExerciseCategoryJsonSync extends ServerObjectBuilder<ExerciseCategory> {

    @Override
    protected Class<ExerciseCategory> getEntityClass() {
        return ExerciseCategory.class;
    }

    /**
     * Applies incoming JSON via the entity's fromJson with the shared DatabaseHelper and returns
     * its boolean.
     */
    @Override
    protected boolean applyJson(JsonObject object, ExerciseCategory exerciseCategory) throws JsonException {
        return exerciseCategory.fromJson(DatabaseHelper.getInstance(), object);
    }
}
