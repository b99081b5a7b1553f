package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.Equipment;

public final class EquipmentDaoInjector implements MembersInjector<EquipmentDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(EquipmentDao instance, ValueMapper<Equipment> cache) {
    instance.cache = cache;
  }
}
