/*
 * Syncs Activity entities from incoming JSON by passing it to the entity's own fromJson together
 * with the DatabaseHelper singleton.
 */
package app.sync.entity;

import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.Activity;
import de.bravovia.database.DatabaseHelper;

public class ActivitySync extends ServerObjectBuilder<Activity> {

  @Override
  protected Class<Activity> getEntityClass() {
    return Activity.class;
  }

  @Override
  protected boolean applyJson(JsonObject source, Activity target) throws JsonException {
    // The boolean from fromJson is passed back unchanged to the caller.
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

}
