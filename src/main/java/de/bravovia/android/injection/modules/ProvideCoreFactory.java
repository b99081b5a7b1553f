/*
 * Factory that hands out AnalyticsReporter instances from AppModule.provideStorage and rejects a
 * null result with Dagger's checkNotNull.
 */
package de.bravovia.android.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.bravovia.android.analytics.AnalyticsReporter;

public final class ProvideCoreFactory implements Factory<AnalyticsReporter> {
  private final AppModule module;

  public ProvideCoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsReporter get() {
      // Each get builds a new AnalyticsReporterImpl; sharing one instance needs a caching provider
      // around this factory.
      AnalyticsReporter analyticsReporter = module.provideStorage();
    return Preconditions.checkNotNull(analyticsReporter, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideCoreFactory create(AppModule module) {
    return new ProvideCoreFactory(module);
  }


}
