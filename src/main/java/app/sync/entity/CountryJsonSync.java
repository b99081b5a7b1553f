/*
 * Binds Country to the server-object builder; it defines no toJson, only the entity class and the
 * inbound decode.
 */
package app.sync.entity;

import de.bravovia.database.Country;
import de.bravovia.database.DatabaseHelper;
import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;

/**
 * EntitySync - Adapter for Country over the Network.
 *
 */
public class CountryJsonSync extends ServerObjectBuilder<Country> {

    @Override
    protected Class<Country> getEntityClass() {
        return Country.class;
    }

    /**
     * Delegates to the entity's fromJson with the shared DatabaseHelper and returns its boolean.
     */
    @Override
    protected boolean applyJson(JsonObject object, Country country) throws JsonException {
        return country.fromJson(DatabaseHelper.getInstance(), object);
    }
}
