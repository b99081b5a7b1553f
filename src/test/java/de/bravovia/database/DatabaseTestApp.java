package de.bravovia.database;

import android.app.Application;

import java.lang.reflect.Proxy;

import app.prefs.LocalPrefManager;
import app.sync.entity.AddressJsonSyncProvider;
import app.sync.entity.AnamneseJsonSyncProvider;
import app.sync.entity.BodyDataJsonSyncProvider;
import app.sync.entity.UserAccountSync;
import app.sync.entity.UserAccountSyncFactory;
import app.sync.entity.UserSyncFactory;
import app.prefs.PrefListeners;
import app.sync.ContextHolder;
import de.bravovia.database.dao.AddressDao;
import de.bravovia.database.dao.AddressDaoInjector;
import de.bravovia.database.dao.AnamneseDao;
import de.bravovia.database.dao.AnamneseDaoInjector;
import de.bravovia.database.dao.BodyDataDao;
import de.bravovia.database.dao.BodyDataDaoInjector;
import de.bravovia.database.dao.UserAccountDao;
import de.bravovia.database.dao.UserAccountDaoInjector;
import de.bravovia.database.dao.UserDao;
import de.bravovia.database.dao.UserDaoInjector;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.di.DatabaseComponent;
import e.a.a.di.ComponentInjector;
import e.a.a.di.DependencyInjectionHelper;

/**
 * Application for the database tests until the app's own Application and component are in the
 * build: it sets up the contexts the app sets and injects the settings that the DAOs read, and the
 * user DAOs' JSON mappers as DaggerAppComponent wires them.
 */
public class DatabaseTestApp extends Application
        implements ComponentLocator.DatabaseLibComponentProvider, DependencyInjectionHelper.CommonLibComponentProvider {

    LocalPrefManager prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.context = this;
        DatabaseHelper.setContext(this);
        prefs = new LocalPrefManager(this, new PrefListeners());
    }

    @Override
    public DatabaseComponent getDatabaseLibComponent() {
        return (DatabaseComponent) Proxy.newProxyInstance(getClassLoader(), new Class[] {DatabaseComponent.class},
                (proxy, method, args) -> {
                    if (args[0] instanceof DatabaseHelper) {
                        FieldInjector.injectLocalPrefManager((DatabaseHelper) args[0], prefs);
                    } else if (args[0] instanceof UserDao) {
                        UserDaoInjector.setSession((UserDao) args[0], prefs);
                        UserDaoInjector.setDao((UserDao) args[0], UserSyncFactory.create(AddressJsonSyncProvider.getInstance(),
                                UserAccountSyncFactory.getInstance()).get());
                    } else if (args[0] instanceof AddressDao) {
                        AddressDaoInjector.injectDao((AddressDao) args[0], AddressJsonSyncProvider.getInstance().get());
                    } else if (args[0] instanceof AnamneseDao) {
                        AnamneseDaoInjector.injectDao((AnamneseDao) args[0], AnamneseJsonSyncProvider.getInstance().get());
                    } else if (args[0] instanceof BodyDataDao) {
                        BodyDataDaoInjector.setDao((BodyDataDao) args[0], BodyDataJsonSyncProvider.getInstance().get());
                    } else if (args[0] instanceof UserAccountDao) {
                        UserAccountDaoInjector.setDao((UserAccountDao) args[0], new UserAccountSync());
                    }
                    return null;
                });
    }

    @Override
    public ComponentInjector getInjector() {
        return (ComponentInjector) Proxy.newProxyInstance(getClassLoader(), new Class[] {ComponentInjector.class},
                (proxy, method, args) -> null);
    }
}
