/*
 * Syncs SensorPosition entities by passing incoming JSON to the entity's fromJson with the
 * DatabaseHelper singleton.
 */
package app.sync.entity;

import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.SensorPosition;

public class SensorPositionSync extends ServerObjectBuilder<SensorPosition> {

  @Override
  protected Class<SensorPosition> getEntityClass() {
    return SensorPosition.class;
  }

  @Override
  protected boolean applyJson(JsonObject source, SensorPosition target) throws JsonException {
    // Import only; the result is fromJson's own boolean.
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

}
