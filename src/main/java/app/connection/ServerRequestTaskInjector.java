package app.connection;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

import dagger.MembersInjector;

public final class ServerRequestTaskInjector implements MembersInjector<ServerRequestTask> {

	public static void setCallback(final ServerRequestTask instance, final AnalyticsReporter callback) {
		instance.callback = callback;
	}

	public static void setSession(final ServerRequestTask instance, final PrefManager session) {
		instance.session = session;
	}
}
