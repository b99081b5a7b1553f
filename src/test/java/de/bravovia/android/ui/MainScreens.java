package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import app.api.error.ErrorCode;
import app.connection.SyncJobs;
import app.image.loader.ServerConnector;
import app.prefs.LocalPrefManager;
import app.prefs.PrefListeners;
import app.sync.ServerConfig;
import app.sync.callbacks.TaskResultListener;
import de.bravovia.android.ui.screens.init.ActivityInit;
import de.bravovia.common.enums.GetObjectType;

/**
 * Shared steps of the tests that run on the main screen against the backend stand-in
 * (ServerSyncTest.startBackend()). One main screen a test class: the app's singletons live as long
 * as the process.
 */
public class MainScreens {

    /**
     * The main screen of a user signed in with a temporary account, with the test catalogue
     * (SyncJobs.syncCatalogue) stored by the app's catalogue sync.
     */
    public static ActivityMain open() throws Exception {
        // Frames follow the clock.
        ShadowChoreographer.setPaused(true);
        ServerConnector.getInstance().createTempAccount();
        waitFor(() -> !ServerConnector.getInstance().isCreatingAccount());
        SyncJobs.syncCatalogue();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return main;
    }

    /** What Android does before the first activity, as in StartTest. */
    public static void startProviders() {
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "de.bravovia.android.FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "de.bravovia.android.firebaseinitprovider");
    }

    /** With a user signed in: the init screen, then the main screen once init's sync is done. */
    public static ActivityMain openMain() throws InterruptedException {
        ActivityInit init = Robolectric.setupActivity(ActivityInit.class);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(init).getNextStartedActivity()) != null);
        assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next[0]).setup().get();
        waitFor(() -> !ServerConnector.getInstance().isSyncRunning());
        return main;
    }

    /** Clicks the item at the position of the main screen's drawer. */
    public static void drawerItem(ActivityMain main, int position) {
        ListView drawer = main.findViewById(de.bravovia.android.R.id.drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    public static Fragment topFragment(ActivityMain main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(de.bravovia.android.R.id.main_activity_fragment_container);
    }

    public static android.app.Dialog dialog(Fragment parent, String tag) {
        idle();
        return ((DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Waits for the next task of the class to finish and returns its result. */
    public static ErrorCode finished(Class<?> taskClass) throws InterruptedException {
        ErrorCode[] result = new ErrorCode[1];
        TaskResultListener listener = (task, code) -> {
            if (taskClass.isInstance(task)) result[0] = code;
        };
        ServerConnector.getInstance().addRequestListener(listener);
        try {
            waitFor(() -> result[0] != null);
        } finally {
            ServerConnector.getInstance().removeRequestListener(listener);
        }
        return result[0];
    }

    /** A call to the backend stand-in in the app's session. */
    public static JSONObject rpc(String method, JSONObject params) throws Exception {
        String token = new LocalPrefManager(RuntimeEnvironment.getApplication(), new PrefListeners()).getSecurityToken();
        JSONObject request = new JSONObject().put("jsonrpc", "2.0").put("id", 1).put("method", method)
                .put("params", params).put("sec", new JSONObject().put("token", token));
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.host + "/Sync/api").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject response = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(response.toString(), 0, response.getInt("error"));
        return response.getJSONObject("result");
    }

    /** The name of the server's copy of a synced workout, fetched as the app fetches it. */
    public static String serverWorkoutName(long platformId) throws Exception {
        JSONArray ids = new JSONArray().put(new JSONObject().put("id", platformId).put("type", GetObjectType.OBJECT.ordinal()));
        return rpc("getWorkout", new JSONObject().put("workout", ids)).getJSONArray("workout").getJSONObject(0).getJSONObject("o").getJSONObject("name").getString("val");
    }

    /**
     * Runs the main looper for two seconds in two steps: what a step posts, then the frame after it
     * (such as a menu rebuild), which the first step's tasks schedule after the time it advanced
     * to; frames follow the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles while background work (filters, server tasks) finishes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met");
    }
}
