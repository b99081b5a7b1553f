package app.sync;

import android.content.Context;

/**
 * holds a context for the app
 */
public class ContextHolder {

	/**
	 * Must be set before ErrorReporter's first report, because its constructor reads this field.
	 */
	public static Context context;

}
