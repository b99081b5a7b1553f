package app.connection;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import de.bravovia.android.GlobalState;

/**
 * A test class that runs against the backend stand-in: it is started before the class's tests
 * (ServerSyncTest.startBackend()) and stopped after them. Robolectric has no Play services, so
 * each test first turns the app's check for them off, as the dialog's "don't show again" does.
 */
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        ServerSyncTest.startBackend();
    }

    @Before
    public void dontCheckPlayServices() {
        GlobalState.getInstance().getPrefManager().setCheckPlayServices(false);
    }

    @AfterClass
    public static void stopBackend() {
        ServerSyncTest.stopBackend();
    }
}
