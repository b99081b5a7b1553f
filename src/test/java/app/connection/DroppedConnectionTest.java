package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import de.bravovia.common.enums.LoginType;
import de.bravovia.server.exceptions.TemporaryConnectionException;

/**
 * ServerConnector.sendRequest retries only an EOFException; a connection the server drops
 * unanswered fails at once as a TemporaryConnectionException, which the tasks turn into
 * ERROR_CONNECTION_FAILED.
 */
@RunWith(RobolectricTestRunner.class)
public class DroppedConnectionTest extends WithBackend {

    @Test
    public void aDroppedConnectionIsATemporaryFailureAndNotRetried() throws Exception {
        assertEquals(ErrorCode.NO_ERROR, new ConnectionCreateTempAccount().performWork());
        // The backend goes; on its port a server closes every connection without an answer.
        int port = ServerSyncTest.port;
        ServerSyncTest.stopBackend();
        AtomicInteger connections = new AtomicInteger();
        try (ServerSocket dropping = new ServerSocket(port)) {
            new Thread(() -> {
                try {
                    while (true) {
                        Socket connection = dropping.accept();
                        connections.incrementAndGet();
                        connection.close();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();

            assertThrows(TemporaryConnectionException.class,
                    () -> new LoginTask("bob@example.org", "secret12", LoginType.EMAIL).performWork());
            assertEquals(ErrorCode.ERROR_CONNECTION_FAILED,
                    new LoginTask("bob@example.org", "secret12", LoginType.EMAIL).doInBackground());
        }
        ServerSyncTest.startBackend(port);
        assertEquals(2, connections.get());
    }
}
