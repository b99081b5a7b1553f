/*
 * Shared Dagger factory whose get builds a new MuscleSync on every call.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class MuscleSyncFactory implements Factory<MuscleSync> {
  private static final MuscleSyncFactory INSTANCE = new MuscleSyncFactory();

  public static MuscleSyncFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public MuscleSync get() {
    return new MuscleSync();
  }
}
