/*
 * Syncs UserAccount entities in both directions through the entity's own toJson and fromJson, with
 * the DatabaseHelper singleton used on import. No constructor injection is needed.
 */
package app.sync.entity;

import app.json.sync.DatabaseObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.UserAccount;

public class UserAccountSync extends DatabaseObjectBuilder<UserAccount> {

  @Override
  protected Class<UserAccount> getEntityClass() {
    return UserAccount.class;
  }

  @Override
  protected JsonObject toJson(UserAccount source) throws JsonException {
    return source.toJson();
  }

  @Override
  protected boolean applyJson(JsonObject source, UserAccount target) throws JsonException {
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

}
