/*
 * Sets the handler field of an ErrorReporter from a provider, asking the provider for a value on
 * each injectMembers call.
 */
package app.sync;

import e.a.a.errors.ErrorHandler;

public final class ErrorReporterMembersInjector implements dagger.MembersInjector<ErrorReporter> {
  private final javax.inject.Provider<ErrorHandler> handlerProvider;
  public ErrorReporterMembersInjector(javax.inject.Provider<ErrorHandler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }
  @Override
  public void injectMembers(ErrorReporter instance) {
    injectHandler(instance, handlerProvider.get());
  }
  public static void injectHandler(ErrorReporter instance, ErrorHandler handler) {
    instance.handler = handler;
  }
}
