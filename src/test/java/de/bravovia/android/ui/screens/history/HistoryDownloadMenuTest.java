package de.bravovia.android.ui.screens.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateAccount;
import app.connection.LoginTask;
import app.connection.WithBackend;
import app.connection.SyncJobs;
import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.LoginType;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.Sex;

/**
 * Workouts only the server holds come down into the history list; the menu downloads the history
 * behind a progress dialog, one request at a time. The sync's download threads end with it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDownloadMenuTest extends WithBackend {

    @Test
    public void theServersWorkoutsComeDownAndTheMenuDownloadsTheHistoryOnceAtATime() throws Exception {
        assertEquals(ErrorCode.NO_ERROR, new ConnectionCreateAccount("eve@example.org", "secret12", "Eve", "Ray", 0L, Sex.FEMALE).execute().get());
        SyncJobs.syncCatalogue();
        SyncJobs.recordWorkout("Evening", 60.0, 10);
        assertEquals(ErrorCode.NO_ERROR, SyncJobs.syncWorkouts());
        // A logout empties the store; the workout stays on the server only.
        UserManager.getInstance().logOut2();
        assertEquals(ErrorCode.NO_ERROR, new LoginTask("eve@example.org", "secret12", LoginType.EMAIL).execute().get());
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        // The history asks the server for more while it shows few workouts, until nothing new comes.
        HistoryFragment finished = HistoryTest.openHistory();
        ListAdapter rows = ((HeaderViewListAdapter) finished.historyList.getAdapter()).getWrappedAdapter();
        MainScreens.waitFor(() -> rows.getCount() == 1 && !ServerConnector.getInstance().isHistoryRunning());
        assertEquals("Evening", ((Workout) rows.getItem(0)).getName());
        assertEquals(10, ((Workout) rows.getItem(0)).getPlannedExercises().get(0).getExercises().get(0).getSets().get(0).getRepetitionCount());
        // The sync's download threads, idle on their queue, end with it.
        MainScreens.waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> !before.contains(thread.getKey())
                && thread.getKey().getName().startsWith("pool-") && Arrays.toString(thread.getValue()).contains("LinkedBlockingQueue")));

        // The menu's download shows its progress dialog; a second request meanwhile only gets a toast.
        Menu menu = ((Toolbar) finished.getActivity().findViewById(R.id.main_toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.menu_item_sync_history, 0));
        assertTrue(menu.performIdentifierAction(R.id.menu_item_sync_history, 0));
        assertEquals(finished.getString(R.string.toast_error_already_one_request_running), ShadowToast.getTextOfLatestToast());
        MainScreens.waitFor(() -> !ServerConnector.getInstance().isHistoryRunning());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.progress_bar) != null).count());
        // Its end closes the dialog; the workout is listed once.
        assertFalse(progress.isShowing());
        assertEquals(1, rows.getCount());
    }
}
