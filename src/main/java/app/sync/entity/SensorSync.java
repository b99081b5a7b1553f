/*
 * Syncs Sensor entities: incoming JSON is applied through the entity's fromJson, then the sensor
 * is tied to the user loaded by UserManager.
 */
package app.sync.entity;

import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Sensor;

public class SensorSync extends ServerObjectBuilder<Sensor> {

  @Override
  protected Class<Sensor> getEntityClass() {
    return Sensor.class;
  }

  @Override
  protected boolean applyJson(JsonObject source, Sensor target) throws JsonException {
    boolean result = false;
    result |= target.fromJson(DatabaseHelper.getInstance(), source);
    // Called after fromJson on every import. With |=, the result is true if either call returned
    // true.
    result |= target.setUser(UserManager.getInstance().loadUser());
    return result;
  }

}
