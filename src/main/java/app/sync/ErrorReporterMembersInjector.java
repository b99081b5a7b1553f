package app.sync;

import e.a.a.errors.ErrorHandler;

public final class ErrorReporterMembersInjector implements d.b_2<ErrorReporter> {
  /**
   * Writes the package-private field directly, so this class must stay in app.sync.
   */
  public static void injectHandler(ErrorReporter instance, ErrorHandler handler) {
    instance.handler = handler;
  }
}
