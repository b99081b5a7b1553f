package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.UserAccount;

public final class UserAccountDaoInjector implements MembersInjector<UserAccountDao> {
  /**
   * Stores the given mapper in the DAO's dao field.
   */
  public static void setDao(UserAccountDao instance, ValueMapper<UserAccount> dao) {
    instance.dao = dao;
  }
}
