/*
 * Binds ExerciseSpecification to the server-object builder; it defines no toJson, supplying only
 * the entity class and the decode of incoming JSON.
 */
package app.sync.entity;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for ExerciseSpecification objects over the Network.
 *
 */
public class ExerciseSpecificationJsonSync extends ServerObjectBuilder<ExerciseSpecification> {

    @Override
    protected Class<ExerciseSpecification> getEntityClass() {
        return ExerciseSpecification.class;
    }

    /**
     * Applies incoming JSON through the entity's fromJson with the shared DatabaseHelper instance
     * and returns the boolean it reports.
     */
    @Override
    protected boolean applyJson(JsonObject object, ExerciseSpecification exerciseSpecification) throws JsonException {
        return exerciseSpecification.fromJson(DatabaseHelper.getInstance(), object);
    }
}
