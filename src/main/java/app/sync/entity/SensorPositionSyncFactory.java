/*
 * Shared Dagger factory; getInstance always returns one instance, and get builds a new
 * SensorPositionSync each time.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class SensorPositionSyncFactory implements Factory<SensorPositionSync> {
  private static final SensorPositionSyncFactory INSTANCE = new SensorPositionSyncFactory();

  public static SensorPositionSyncFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public SensorPositionSync get() {
    return new SensorPositionSync();
  }
}
