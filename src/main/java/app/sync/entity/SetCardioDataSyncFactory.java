/*
 * Shared Dagger factory; get builds a new SetCardioDataSync on every call.
 */
package app.sync.entity;

import dagger.internal.Factory;

public final class SetCardioDataSyncFactory implements Factory<SetCardioDataSync> {
  private static final SetCardioDataSyncFactory INSTANCE = new SetCardioDataSyncFactory();

  public static SetCardioDataSyncFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public SetCardioDataSync get() {
    return new SetCardioDataSync();
  }
}
