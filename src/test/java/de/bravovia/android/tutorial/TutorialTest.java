package de.bravovia.android.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.connection.WithBackend;
import app.prefs.PrefListeners;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.prefs.PrefKeys;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.ui.session.FreeModeFragment;

/**
 * The free-mode tutorial on the free-mode screen, opened as a user opens it (main screen, drawer
 * row 1, free mode). The phone is 360 dp wide, so the toolbar has room for the edit item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TutorialTest extends WithBackend {

    static void startFreeMode(ActivityMain main) throws InterruptedException {
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_promode).performClick();
        MainScreens.settle();
    }

    /** The tap-target prompt on the screen, or null. */
    static View prompt(ActivityMain main) {
        return main.getWindow().getDecorView().findViewById(
                uk.co.samuelwall.materialtaptargetprompt.R.id.material_target_prompt_view);
    }

    /** The prompt's primary text as it is drawn. */
    static String primaryText(View prompt) throws ReflectiveOperationException {
        Field layout = prompt.getClass().getDeclaredField("mPrimaryTextLayout");
        layout.setAccessible(true);
        return ((android.text.Layout) layout.get(prompt)).getText().toString();
    }

    /**
     * A finger on the circle the prompt draws around its target. (Under Robolectric the toolbar's
     * menu is rebuilt a frame late, after the prompt took the edit item's old view, so the circle
     * rather than the new item view is what is tapped.)
     */
    static void tapTheHighlight(View prompt) throws ReflectiveOperationException {
        Field centre = prompt.getClass().getDeclaredField("mFocalCentre");
        centre.setAccessible(true);
        PointF at = (PointF) centre.get(prompt);
        long now = SystemClock.uptimeMillis();
        prompt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        MainScreens.idle();
    }

    /** The signed-in user's tutorial progress, as the tutorials read and store it. */
    static PrefManager progress() {
        PrefManager store = new PrefManager(RuntimeEnvironment.getApplication(), new PrefListeners());
        store.setUser(UserManager.getInstance().loadUser());
        return store;
    }

    static boolean completed(app.preference.type.BooleanPreference step) {
        return progress().loadPreference(step);
    }

    @Test
    public void eachFreeModeStartLeavesOutTheStepsStoredAsCompleted() throws Exception {
        ActivityMain main = MainScreens.open();
        startFreeMode(main);

        // The first start points at the edit item; a tap on it stores the step as completed.
        View prompt = prompt(main);
        assertNotNull("no tutorial prompt", prompt);
        assertEquals(main.getString(R.string.tutorial_freemode_addexercise_primary), primaryText(prompt));
        assertFalse(completed(PrefKeys.tutorialFreeExerciseCatalogCompleted));
        tapTheHighlight(prompt);
        assertTrue(completed(PrefKeys.tutorialFreeExerciseCatalogCompleted));
        assertNull(prompt(main));

        // The next start leaves the step out.
        Fragment first = MainScreens.topFragment(main);
        startFreeMode(main);
        assertNotSame(first, MainScreens.topFragment(main));
        assertNull(prompt(main));

        // With the finish step (the last) stored as completed, the screen still opens.
        progress().savePref(PrefKeys.tutorialFreeCompleted, true);
        Fragment second = MainScreens.topFragment(main);
        startFreeMode(main);
        FreeModeFragment third = (FreeModeFragment) MainScreens.topFragment(main);
        assertNotSame(second, third);
        assertNotNull(third.getChildFragmentManager().findFragmentByTag("FreeMode:WorkoutMode").getView());
    }
}
