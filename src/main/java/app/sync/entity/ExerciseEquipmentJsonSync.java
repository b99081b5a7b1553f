/*
 * Binds ExerciseEquipment to the server-object builder; it defines no toJson, supplying only the
 * entity class and the inbound decode.
 */
package app.sync.entity;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseEquipment;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for ExerciseEquipment objects over the Network.
 *
 */
public class ExerciseEquipmentJsonSync extends ServerObjectBuilder<ExerciseEquipment> {

    @Override
    protected Class<ExerciseEquipment> getEntityClass() {
        return ExerciseEquipment.class;
    }

    /**
     * Applies incoming JSON via the entity's fromJson with the shared DatabaseHelper and returns
     * the boolean it reports.
     */
    @Override
    protected boolean applyJson(JsonObject object, ExerciseEquipment exerciseEquipment) throws JsonException {
        return exerciseEquipment.fromJson(DatabaseHelper.getInstance(), object);
    }
}
