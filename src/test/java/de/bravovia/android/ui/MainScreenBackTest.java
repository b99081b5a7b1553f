/*
 * Presses back on the home feed three times, with the main looper's clock moved on 3 s after the
 * first press.
 */
package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.connection.WithBackend;
import de.bravovia.android.R;

/**
 * Back on the home feed: a second press within 2.5 s leaves the app, a later one only warns again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenBackTest extends WithBackend {

    @Test
    public void backTwiceWithinTheWindowLeavesTheApp() throws Exception {
        ActivityMain main = MainScreens.open();
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        // Three seconds is past the 2.5 s window, so the next press counts as a new first press
        // and only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes with no time moved, inside the window the previous press opened, so the
        // activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
