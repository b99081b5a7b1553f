/*
 * Factory for the ErrorHandler: it fetches an AnalyticsReporter from the given provider, passes it
 * to AppModule.provideTracker and rejects a null result.
 */
package de.bravovia.android.injection.modules;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.bravovia.android.analytics.AnalyticsReporter;
import e.a.a.errors.ErrorHandler;

public final class ProvideDelegateFactory implements Factory<ErrorHandler> {
  private final AppModule module;

  private final Provider<AnalyticsReporter> provider;

  public ProvideDelegateFactory(AppModule module, Provider<AnalyticsReporter> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ErrorHandler get() {
      // The handler is whatever the provider returns, so with ProvideCoreFactory behind it each
      // call yields a fresh reporter.
      ErrorHandler errorHandler = module.provideTracker(provider.get());
    return Preconditions.checkNotNull(errorHandler, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDelegateFactory create(
      AppModule module, Provider<AnalyticsReporter> provider) {
    return new ProvideDelegateFactory(module, provider);
  }
}
