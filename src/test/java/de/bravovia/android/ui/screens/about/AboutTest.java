/*
 * Checks under Robolectric that the settings' about entry starts the about activity, that the
 * screen shows the version text, and that its web button fires a view intent for the homepage
 * link. The settings fragment comes from SettingsTest's helper. Each intent is read from the
 * shadow of the activity that started it and is then used to build the next activity.
 */
package de.bravovia.android.ui.screens.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.ui.fragments.settings.SettingsTest;

/**
 * The about screen, opened from the settings: the app's version and the web button.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends WithBackend {

    @Before
    public void startProviders() {
        // Runs before each test, so the screens built below start with MainScreens' providers in
        // place.
        MainScreens.startProviders();
    }

    @Test
    public void theAboutScreenShowsTheVersionAndItsWebButtonOpensTheHomepage() throws Exception {
        android.support.v4.app.Fragment settings = SettingsTest.openSettings();
        ((android.support.v7.preference.PreferenceFragmentCompat) settings).findPreference("pref_about").performClick();
        // performClick does not start anything here; the shadow records the intent. The intent is
        // read back and handed to buildActivity, so the about screen gets the same component and
        // extras.
        Intent about = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), about.getComponent().getClassName());

        ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class, about).setup().get();
        // The whole label is compared, so any change to its wording or format breaks this
        // assertion.
        assertEquals("Version 1.0 (1)", ((TextView) activity.findViewById(R.id.about_app_version_txt)).getText().toString());
        activity.findViewById(R.id.about_web_button).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(activity.getString(R.string.link_bravovia_homepage), web.getDataString());
    }
}
