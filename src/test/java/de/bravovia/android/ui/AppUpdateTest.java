package de.bravovia.android.ui;

import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.connection.ServerSyncTest;
import app.connection.WithBackend;
import app.prefs.LocalPrefManager;
import app.prefs.PrefListeners;
import app.sync.ServerConfig;
import de.bravovia.android.R;

/**
 * The main screen's start checks the app version: a higher one on the backend brings the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends WithBackend {

    @Test
    public void theUpdateDialogShowsWhenTheBackendNamesAHigherAppVersion() throws Exception {
        ActivityMain main = MainScreens.open();
        // A debug build with the version check on; the backend's current version is above the app's (1).
        ServerConfig.debugEnabled = true;
        new LocalPrefManager(main, new PrefListeners()).setCheckAppVersion(true);
        File data = new File(ServerSyncTest.files, "data.json");
        String catalogue = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), catalogue.replaceFirst("\\{", "{\"app_version\": 2,").getBytes(StandardCharsets.UTF_8));
        // The user comes back to the main screen, whose start checks the version.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        String update = main.getString(R.string.app_update_available_dialog_message);
        MainScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && update.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }
}
