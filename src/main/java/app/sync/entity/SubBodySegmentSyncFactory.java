/*
 * Shared Dagger factory; get builds a new SubBodySegmentSync each time it is called.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class SubBodySegmentSyncFactory implements Factory<SubBodySegmentSync> {
  private static final SubBodySegmentSyncFactory INSTANCE = new SubBodySegmentSyncFactory();

  public static SubBodySegmentSyncFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public SubBodySegmentSync get() {
    return new SubBodySegmentSync();
  }
}
