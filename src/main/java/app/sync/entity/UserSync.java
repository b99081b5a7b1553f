/*
 * Syncs a User as a parent of a single Address and a list of UserAccount rows, with the user's own
 * fields handled by its toJson and fromJson. findChildren wraps the address in a one-element list,
 * and isMultiple marks only Address as single. addChild stores an incoming Address on the user and
 * ignores accounts. Both child builders come through the constructor, so no context lookup is
 * needed.
 */
package app.sync.entity;

import app.json.sync.DatabaseObjectBuilder;
import app.json.sync.ParentObjectBuilder;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.database.Address;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.User;
import de.bravovia.database.UserAccount;
import de.bravovia.database.entity.SyncableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserSync extends ParentObjectBuilder<User> {

  private AddressJsonSync addressSync;

  private UserAccountSync accountSync;

  @Override
  protected Class<User> getEntityClass() {
    return User.class;
  }

  @Override
  protected boolean isMultiple(Class children) {
    // Address is single; every other class counts as multiple.
    return children != Address.class;
  }

  @Override
  protected JsonObject toJson(User source) throws JsonException {
    return source.toJson();
  }

  @Override
  protected boolean applyJson(JsonObject source, User target) throws JsonException {
    return target.fromJson(DatabaseHelper.getInstance(), source);
  }

  @Override
  protected List<? extends SyncableEntity> findChildren(User parent, Class children) {
    if (children == Address.class) {
      // singletonList accepts null, so a user without an address yields a list holding one null
      // element.
      return Collections.singletonList(parent.getAddress());
    } else if (children == UserAccount.class) {
      return parent.getAccounts();
    }

    throw new RuntimeException("User does not have child of class "
        + children);
  }

  @Override
  protected void addChild(User parent, SyncableEntity child) {
    // Only Address children are stored on the user; account children and null are ignored.
    if (child != null && child instanceof Address) {
      parent.setAddress((Address) child);
    }
  }

  @Override
  protected List<DatabaseObjectBuilder<? extends SyncableEntity>> getChildBuilders() {
    List<DatabaseObjectBuilder<? extends SyncableEntity>> result = new ArrayList<>();
    // The address builder is listed first, then the accounts builder.
    result.add(addressSync);
    result.add(accountSync);
    return result;
  }

  public UserSync(AddressJsonSync addressSync, UserAccountSync accountSync) {
    this.addressSync = addressSync;
    this.accountSync = accountSync;
  }
}
