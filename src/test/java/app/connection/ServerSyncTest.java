package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import app.sync.ServerConfig;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.enums.Sex;

/**
 * The sync tasks against the backend stand-in, started in its own JVM on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    private static Process backend;

    /**
     * Starts the backend stand-in on a free port and points the app at it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        backend = new ProcessBuilder(java, "stubs/backend/BackendStandIn.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i > 100) throw e;
                Thread.sleep(200);
            }
        }
        ServerConfig.host = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopBackend() {
        backend.destroy();
    }

    @Test
    public void tempAccountIsCreatedAndTheUserSynced() throws Exception {
        ErrorCode result = new ConnectionCreateTempAccount().performWork();

        assertTrue(result.toString(), result.isSuccess());
        assertTrue(UserManager.getInstance().loadUser().getPlatformID() > 0);
    }

    @Test
    public void anEmailAccountKeepsTheNamesGivenAtSignUp() throws Exception {
        ErrorCode result = new ConnectionCreateAccount("ann@example.org", "secret12", "Ann", "Lee", 0L, Sex.FEMALE).performWork();

        assertTrue(result.toString(), result.isSuccess());
        assertEquals("Ann", UserManager.getInstance().getFirstName());
    }
}
