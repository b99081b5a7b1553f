/*
 * Syncs Muscle entities by passing incoming JSON to the entity's own fromJson with the
 * DatabaseHelper singleton.
 */
package app.sync.entity;

import app.json.sync.ServerObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Muscle;

public class MuscleSync extends ServerObjectBuilder<Muscle> {

  @Override
  protected Class<Muscle> getEntityClass() {
    return Muscle.class;
  }

  @Override
  protected boolean applyJson(JsonObject source, Muscle target) throws JsonException {
    // The result comes straight from fromJson, with no further fields applied.
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

}
