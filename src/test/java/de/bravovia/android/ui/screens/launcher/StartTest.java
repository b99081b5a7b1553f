package de.bravovia.android.ui.screens.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.facebook.internal.FacebookInitProvider;

import app.connection.ServerSyncTest;
import app.connection.WithBackend;
import app.sync.ServerConfig;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.screens.history.FragmentHistory;
import de.bravovia.android.ui.screens.init.ActivityInit;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;

/**
 * The app's start: the launcher, a temporary account made on the backend stand-in, the init
 * screen, which stores the catalogue shipped beside the stand-in and downloads its images, and the
 * main screen, whose speed dial opens the history.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithBackend {

    @Before
    public void startProviders() {
        // Frames follow the clock, so the init screen's endless fade-out and fade-in advance
        // with it instead of running at one instant.
        ShadowChoreographer.setPaused(true);
        // Android starts the providers that the manifest names before the app's first activity.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "de.bravovia.android.FacebookInitProvider");
    }

    /** The stand-in serves the catalogue shipped beside it (stubs/backend), with its images. */
    @Before
    public void serveShippedCatalogue() throws IOException {
        Path shipped = Paths.get("stubs/backend");
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path file : (Iterable<Path>) files.filter(f -> !f.toString().endsWith(".java"))::iterator) {
                Path target = ServerSyncTest.files.toPath().resolve(shipped.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @Test
    public void aNewUserGetsATemporaryAccountAndReachesTheMainScreenThroughInit() throws Exception {
        // On wifi, where init downloads the media.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // As on a new install, the app checks for Play services (WithBackend turned the check off).
        GlobalState.getInstance().getPrefManager().setCheckPlayServices(true);
        ActivityStarting starting = Robolectric.setupActivity(ActivityStarting.class);
        // Without a user the login screen stays.
        assertNull(shadowOf(starting).getNextStartedActivity());

        starting.findViewById(R.id.starting_screen_signup_button).performClick();
        starting.findViewById(R.id.btn_register_temp_acc).performClick();
        ((CheckBox) starting.findViewById(R.id.check_agreements_privacy)).setChecked(true);
        ((CheckBox) starting.findViewById(R.id.check_agreements_terms)).setChecked(true);
        starting.findViewById(R.id.account_button_next).performClick();

        Intent init = waitForStart(starting);
        assertEquals(ActivityInit.class.getName(), init.getComponent().getClassName());
        assertTrue(UserManager.getInstance().loadUser().getPlatformID() > 0);

        ActivityInit initActivity = Robolectric.buildActivity(ActivityInit.class, init).setup().get();
        Intent main = waitForStart(initActivity);
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        // Init stored the shipped catalogue and, from its pictures, downloaded the exercise images.
        DatabaseHelper db = DatabaseHelper.getInstance();
        assertEquals(4, db.getExerciseSpecificationDao().count());
        for (ExerciseSpecification spec : db.getExerciseSpecificationDao().findAll()) {
            assertTrue(spec.getPicture(), new File(ServerConfig.exerciseImageDir, spec.getPicture()).length() > 0);
        }

        ActivityMain mainActivity = Robolectric.buildActivity(ActivityMain.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mainActivity.getSupportFragmentManager().findFragmentByTag("activity_fragment"));

        // The feed's speed dial: "+", then its last item, the history.
        ViewGroup fab = mainActivity.findViewById(R.id.activities_fab);
        fab.getChildAt(1).performClick();
        ViewGroup items = (ViewGroup) fab.getChildAt(0);
        items.getChildAt(items.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container)
                instanceof FragmentHistory);
        // Robolectric has no Play services: the main screen offers them; "Don't show again" turns the check off.
        DialogFragment noPlayServices = (DialogFragment) mainActivity.getSupportFragmentManager()
                .findFragmentByTag("NoPlayServicesDialog");
        ((AlertDialog) noPlayServices.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(GlobalState.getInstance().getPrefManager().isCheckPlayServices());
    }

    private static Intent waitForStart(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing started from " + activity);
    }
}
