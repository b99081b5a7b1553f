/*
 * Assigns ExerciseEquipmentDao's value mapper field from a provider; injectMembers takes one value
 * each time it is called and stores it through the static setDao.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import dagger.MembersInjector;
import javax.inject.Provider;
import de.bravovia.database.ExerciseEquipment;

public final class ExerciseEquipmentDaoInjector implements MembersInjector<ExerciseEquipmentDao> {
  private final Provider<ValueMapper<ExerciseEquipment>> cacheProvider;
  public ExerciseEquipmentDaoInjector(Provider<ValueMapper<ExerciseEquipment>> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }
  @Override
  public void injectMembers(ExerciseEquipmentDao instance) {
    setDao(instance, cacheProvider.get());
  }
  public static void setDao(ExerciseEquipmentDao instance, ValueMapper<ExerciseEquipment> cache) {
    instance.cache = cache;
  }
}
