/*
 * Binds ExerciseMuscle to the server-object builder; it defines no toJson, supplying only the
 * entity class and the inbound decode.
 */
package app.sync.entity;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseMuscle;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for EXerciseMuscle objects over the Network.
 *
 */
public class ExerciseMuscleJsonSync extends ServerObjectBuilder<ExerciseMuscle> {

    @Override
    protected Class<ExerciseMuscle> getEntityClass() {
        return ExerciseMuscle.class;
    }

    /**
     * Applies incoming JSON via the entity's fromJson with the shared DatabaseHelper and returns
     * its boolean.
     */
    @Override
    protected boolean applyJson(JsonObject object, ExerciseMuscle exerciseMuscle) throws JsonException {
        return exerciseMuscle.fromJson(DatabaseHelper.getInstance(), object);
    }
}
