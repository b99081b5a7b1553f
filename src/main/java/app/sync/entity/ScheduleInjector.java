package app.sync.entity;

import dagger.MembersInjector;

public final class ScheduleInjector implements MembersInjector<ScheduleSync> {
  @Override
  public void injectMembers(ScheduleSync instance) {
    // members are set through the static inject methods
    throw new UnsupportedOperationException();
  }

  /**
   * Sets the package-private field directly, overwriting the value the constructor injected.
   */
  public static void injectUser(ScheduleSync instance, UserSync user) {
    instance.userSync = user;
  }
}
