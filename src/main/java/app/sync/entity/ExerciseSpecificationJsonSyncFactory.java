/*
 * Dagger factory for ExerciseSpecificationJsonSync: getInstance always returns one shared factory,
 * while each get call constructs a new builder.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class ExerciseSpecificationJsonSyncFactory implements Factory<ExerciseSpecificationJsonSync> {
  private static final ExerciseSpecificationJsonSyncFactory INSTANCE = new ExerciseSpecificationJsonSyncFactory();

  public static ExerciseSpecificationJsonSyncFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public ExerciseSpecificationJsonSync get() {
    return new ExerciseSpecificationJsonSync();
  }
}
