package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import de.bravovia.database.ExerciseEquipment;

public final class ExerciseEquipmentDaoInjector implements MembersInjector<ExerciseEquipmentDao> {
  /**
   * Stores the injected mapper as the cache returned by getCache.
   */
  public static void setDao(ExerciseEquipmentDao instance, ValueMapper<ExerciseEquipment> cache) {
    instance.cache = cache;
  }
}
