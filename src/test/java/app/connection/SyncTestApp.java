package app.connection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import app.prefs.PrefListeners;
import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.database.DatabaseTestApp;
import e.a.b.inject.ComponentHelper;
import e.a.b.inject.RequestHandler;

/**
 * Test Application for the sync tasks until GlobalState and DaggerAppComponent are in the build:
 * each inject call fills the target's settings and analytics fields, as the app's component does.
 */
public class SyncTestApp extends DatabaseTestApp
        implements DependencyInjectionHelper.CoreLibComponentProvider, ComponentHelper.ServerLibComponentProvider {

    private PrefManager settings;

    @Override
    public RequestHandler getComponent() {
        return (RequestHandler) Proxy.newProxyInstance(getClassLoader(), new Class[] {RequestHandler.class},
                (proxy, method, args) -> {
                    for (Class<?> c = args[0].getClass(); c != Object.class; c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            Object value = f.getType().isAssignableFrom(PrefManager.class) ? settings()
                                    : f.getType() == AnalyticsReporter.class ? Proxy.newProxyInstance(getClassLoader(),
                                    new Class[] {AnalyticsReporter.class}, (p, m, a) -> null) : null;
                            if (value != null && !Modifier.isStatic(f.getModifiers())) {
                                f.setAccessible(true);
                                f.set(args[0], value);
                            }
                        }
                    }
                    return null;
                });
    }

    private PrefManager settings() {
        if (settings == null) {
            settings = new PrefManager(this, new PrefListeners());
        }
        return settings;
    }
}
