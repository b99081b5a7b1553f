/*
 * Binds Equipment to the server-object builder; it defines no toJson, only the entity class and
 * the inbound decode.
 */
package app.sync.entity;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Equipment;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for Equipment over the Network.
 *
 */
public class EquipmentJsonSync extends ServerObjectBuilder<Equipment> {

    @Override
    protected Class<Equipment> getEntityClass() {
        return Equipment.class;
    }

    /**
     * Delegates to the entity's fromJson with the shared DatabaseHelper and returns its boolean.
     */
    @Override
    protected boolean applyJson(JsonObject object, Equipment equipment) throws JsonException {
        return equipment.fromJson(DatabaseHelper.getInstance(), object);
    }
}
