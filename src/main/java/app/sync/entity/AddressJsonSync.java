/*
 * Connects Address to the database-backed sync builder; the entity itself does both the JSON
 * encoding and the decoding.
 */
package app.sync.entity;

import de.bravovia.database.Address;
import de.bravovia.database.DatabaseHelper;
import app.json.sync.DatabaseObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for Address over the Network.
 *
 */
public class AddressJsonSync extends DatabaseObjectBuilder<Address> {

    @Override
    protected Class<Address> getEntityClass() {
        return Address.class;
    }

    @Override
    protected JsonObject toJson(Address object) throws JsonException {
        return object.toJson();
    }

    /**
     * Decodes into the given Address using the shared DatabaseHelper instance and passes back the
     * boolean that fromJson reports.
     */
    @Override
    protected boolean applyJson(JsonObject object, Address address) throws JsonException {
        return address.fromJson(DatabaseHelper.getInstance(), object);
    }
}
