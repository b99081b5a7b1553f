package de.bravovia.database.dao;

import app.net.codec.ValueMapper;

import de.bravovia.database.ExerciseMuscle;

public final class ExerciseMuscleDaoMembersInjector implements d.b_2<ExerciseMuscleDao> {

  /**
   * Writes the package-private cache field directly, so this class must stay in the same package
   * as the DAO.
   */
  public static void injectCache(ExerciseMuscleDao instance, ValueMapper<ExerciseMuscle> cache) {
    instance.cache = cache;
  }
}
