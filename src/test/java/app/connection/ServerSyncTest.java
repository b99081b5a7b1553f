package app.connection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.api.error.ErrorCode;
import app.net.codec.JsonArray;
import app.net.codec.JsonObject;
import app.net.codec.JsonParser;
import app.sync.ServerConfig;

/**
 * The backend stand-in, started in its own JVM on a free port (through WithBackend), and steps the
 * tests share against it.
 */
public class ServerSyncTest {

    private static Process backend;

    /** The folder the backend stand-in serves /app/images/... and /firmware/... from. */
    public static File files;

    /** The port the backend stand-in listens on. */
    static int port;

    /**
     * Starts the backend stand-in on a free port and points the app at it.
     */
    public static void startBackend() throws Exception {
        int free;
        try (ServerSocket socket = new ServerSocket(0)) {
            free = socket.getLocalPort();
        }
        startBackend(free);
    }

    /**
     * Starts the backend stand-in on the given port, with nothing stored, and points the app at it.
     */
    static void startBackend(int port) throws Exception {
        ServerSyncTest.port = port;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        files = Files.createTempDirectory("backend").toFile();
        backend = new ProcessBuilder(java, "stubs/backend/BackendStandIn.java", String.valueOf(port), files.getPath())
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

    public static void stopBackend() {
        backend.destroy();
        try {
            backend.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Signs up a temporary account on the backend stand-in, as the launcher's "without account" does.
     */
    public static void createTempAccount() throws Exception {
        ErrorCode result = new ConnectionCreateTempAccount().performWork();
        assertTrue(result.toString(), result.isSuccess());
    }

    /**
     * The params of the error reports and feedback the backend stand-in has received, oldest first.
     */
    public static JsonArray reports() throws IOException {
        try (Reader reader = new InputStreamReader(new URL(ServerConfig.host + "/admin/reports").openStream(),
                StandardCharsets.UTF_8)) {
            return (JsonArray) new JsonParser().parse(reader);
        }
    }

    /**
     * Waits, running the main looper, until the backend stand-in holds a report, and returns the newest.
     */
    public static JsonObject waitForReport() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JsonArray reports = reports();
            if (reports.length() > 0) {
                return reports.getObject(reports.length() - 1);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report reached the backend stand-in");
    }
}
