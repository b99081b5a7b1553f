/*
 * Walks the crash-report consent dialog on ActivityMain, first declining and then accepting. The
 * test creates a temporary account and opens the main screen. It finds the dialog fragment by its
 * tag and checks the consent settings and Fabric after each answer. A confirm with the privacy box
 * unticked must leave the dialog open and set an error on the box. A ticked confirm must start
 * Fabric, and an exception reported before the answer must then appear among the Crashlytics log
 * entries.
 */
package de.bravovia.android.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateTempAccount;
import app.connection.WithBackend;
import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import io.fabric.sdk.android.Fabric;

/**
 * The crash-report consent dialog the main screen shows while the agreement is required and
 * unanswered.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends WithBackend {

    /**
     * Runs before each test, so the app's providers are up before any screen opens.
     */
    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void theAnswerIsStoredAndOnlyATickedConsentStartsCrashReporting() throws Exception {
        ActivityMain main = openMain();
        // An exception before the answer is held back from crash reporting.
        main.getAnalyticsReporter().onError(new IllegalStateException("before the answer"), false);
        // Declining still counts as an answer: afterwards the dialog was asked and has an answer,
        // but consent is not given, and Fabric stays off.
        consentDialog(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreens.idle();
        assertTrue(main.settings.isUserConsentCrashlyticsAsked());
        assertTrue(main.settings.hasUserConsentCrashlyticsAnswer());
        assertFalse(main.settings.isUserConsentCrashlyticsAnswered());
        assertFalse(Fabric.isInitialized());

        // Asked again on a main screen as before the first answer.
        main.settings.setUserConsentCrashlyticsAsked(false);
        // Builds a new main screen from the same intent, so the dialog is shown afresh.
        main = Robolectric.buildActivity(ActivityMain.class, main.getIntent()).setup().get();
        AlertDialog dialog = consentDialog(main);
        CheckBox box = dialog.findViewById(R.id.read_accept_privacy);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirm while the box is unticked only marks the box with an error; the dialog stays
        // open and the asked flag stays false.
        assertNotNull(box.getError());
        assertTrue(dialog.isShowing());
        assertFalse(main.settings.isUserConsentCrashlyticsAsked());

        box.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.settings.isUserConsentCrashlyticsAsked());
        assertTrue(main.settings.isUserConsentCrashlyticsAnswered());
        assertTrue(Fabric.isInitialized());
        // The exception held back before the answer is reported once consent starts crash
        // reporting.
        assertTrue(crashReports().contains("before the answer"));
    }

    /**
     * Joins the throwables logged under the "Crashlytics" tag, one per line. Each throwable's text
     * includes its message, so callers can search for it.
     */
    static String crashReports() {
        StringBuilder reports = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            reports.append(item.throwable).append('\n');
        }
        return reports.toString();
    }

    static ActivityMain openMain() throws Exception {
        ServerConnector.getInstance().createTempAccount();
        // The account must have been created without error before the main screen opens.
        assertEquals(ErrorCode.NO_ERROR, MainScreens.finished(ConnectionCreateTempAccount.class));
        return MainScreens.openMain();
    }

    static AlertDialog consentDialog(ActivityMain main) {
        // Idles first, so the dialog fragment has been committed and can be found by its tag.
        MainScreens.idle();
        assertTrue(main.settings.isCrashlyticsAgreementRequired());
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CrashlyticsAgreementDialog");
        return (AlertDialog) fragment.getDialog();
    }
}
