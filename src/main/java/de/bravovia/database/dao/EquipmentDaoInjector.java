/*
 * Assigns EquipmentDao's value mapper field from a provider; injectMembers takes one value per
 * call and stores it through the static setDao.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.Equipment;

public final class EquipmentDaoInjector implements MembersInjector<EquipmentDao> {
  private final Provider<ValueMapper<Equipment>> cacheProvider;
  public EquipmentDaoInjector(Provider<ValueMapper<Equipment>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(EquipmentDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(EquipmentDao instance, ValueMapper<Equipment> cache) {
    instance.cache = cache;
  }
}
