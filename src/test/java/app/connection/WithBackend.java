package app.connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * A test class that runs against the backend stand-in: it is started before the class's tests
 * (ServerSyncTest.startBackend()) and stopped after them.
 */
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        ServerSyncTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        ServerSyncTest.stopBackend();
    }
}
