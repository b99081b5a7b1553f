/*
 * Dagger factory that constructs a ScheduleSync and then sets its UserSync from the provider. Each
 * get takes a fresh provider value.
 */
package app.sync.entity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ScheduleSyncFactory implements Factory<ScheduleSync> {
  private final Provider<UserSync> userSyncProvider;

  public ScheduleSyncFactory(Provider<UserSync> userSyncProvider) {
    this.userSyncProvider = userSyncProvider;
  }

  @Override
  public ScheduleSync get() {
    ScheduleSync instance = new ScheduleSync();
    // Runs after construction, so this UserSync replaces the one the component injected.
    ScheduleInjector.injectUser(instance, userSyncProvider.get());
    return instance;
  }

  public static ScheduleSyncFactory create(Provider<UserSync> userSyncProvider) {
    return new ScheduleSyncFactory(userSyncProvider);
  }
}
