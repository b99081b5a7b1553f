/*
 * Dagger members injector for ServerRequestTask. injectMembers takes one value from each provider
 * and assigns the task's callback and session fields through the static setters, which can also be
 * called on their own.
 */
package app.connection;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ServerRequestTaskInjector implements MembersInjector<ServerRequestTask> {
	private final Provider<AnalyticsReporter> callbackProvider;
	private final Provider<PrefManager> sessionProvider;
	public ServerRequestTaskInjector(Provider<AnalyticsReporter> callbackProvider, Provider<PrefManager> sessionProvider) {
		this.callbackProvider = callbackProvider;
		this.sessionProvider = sessionProvider;
	}
	@Override
	public void injectMembers(ServerRequestTask instance) {
		// Each injection calls get on both providers, so whether tasks share instances depends on
		// the providers' scope.
		setCallback(instance, callbackProvider.get());
		setSession(instance, sessionProvider.get());
	}

	public static void setCallback(final ServerRequestTask instance, final AnalyticsReporter callback) {
		instance.callback = callback;
	}

	public static void setSession(final ServerRequestTask instance, final PrefManager session) {
		instance.session = session;
	}
}
