/*
 * Syncs SetCardioData entities in both directions through the entity's own toJson and fromJson.
 * Unlike the other builders here, applyJson also declares ApiException.
 */
package app.sync.entity;

import app.api.exception.ApiException;
import app.json.sync.DatabaseObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.SetCardioData;

public class SetCardioDataSync extends DatabaseObjectBuilder<SetCardioData> {
  @Override
  protected Class<SetCardioData> getEntityClass() {
    return SetCardioData.class;
  }

  @Override
  protected JsonObject toJson(SetCardioData source) throws JsonException {
    return source.toJson();
  }

  @Override
  protected boolean applyJson(JsonObject source, SetCardioData target) throws JsonException, ApiException {
    // Any ApiException from fromJson propagates to the caller unchanged.
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }
}
