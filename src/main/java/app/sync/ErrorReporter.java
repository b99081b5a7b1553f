package app.sync;

import de.bravovia.common.log.AppLog;
import e.a.a.di.DependencyInjectionHelper;
import e.a.a.errors.DefaultErrorHandler;
import e.a.a.errors.ErrorHandler;

/**
 * Reports errors
 */
public class ErrorReporter {

	/**
	 * Created lazily on the first report, not when the class loads.
	 */
	private static ErrorReporter instance;

	/**
	 * Kept unless injection replaces it.
	 */
	ErrorHandler handler = new DefaultErrorHandler();

	private ErrorReporter() {
		// Needs ContextHolder.context to be set before the first report call.
		DependencyInjectionHelper.from(ContextHolder.context).inject(this);
	}

	private static ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	public static void report(Throwable error) {
		report(error, false);
	}

	/**
	 * The flag goes to the ErrorHandler, which decides what it means.
	 */
	public static void report(Throwable error, boolean flag) {
		/* log message */
		AppLog.errorWithCause("Exception", "An exception occurred", error);
		// Must run before instance.handler is read; on the first call instance is still null.
		getInstance(); // init instance if not initiated
		/* report error */
		instance.handler.onError(error, flag);
	}
}
