package app.connection;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import app.sync.callbacks.TaskProgressListener;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.LoginType;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.Sex;

/**
 * After a logout has emptied the store and the user has logged in again, the history load the
 * history screen starts brings the user's finished workout back from the server, with its set.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDownloadTest extends WithBackend {

    @Test
    public void theHistoryComesBackAfterALoginOnAnEmptyStore() throws Exception {
        assertEquals(ErrorCode.NO_ERROR,
                new ConnectionCreateAccount("eve@example.org", "secret12", "Eve", "Ray", 0L, Sex.FEMALE).performWork());
        SyncJobs.recordWorkout("Evening");
        assertEquals(ErrorCode.NO_ERROR, SyncJobs.syncWorkouts());
        UserManager.getInstance().logOut2();
        assertEquals(ErrorCode.NO_ERROR, new LoginTask("eve@example.org", "secret12", LoginType.EMAIL).performWork());

        List<Integer> fetched = new CopyOnWriteArrayList<>();
        ServerConnector.getInstance().addProgressListener(new TaskProgressListener() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onStep(int step) {
                fetched.add(step);
            }

            @Override
            public void onProgressCleared() {
                fetched.add(-1);
            }
        });
        ServerConnector.getInstance().loadHistory(10);
        SyncJobs.await(() -> !fetched.isEmpty());

        // The history load reports how many workouts it brought.
        assertEquals(1, (int) fetched.get(0));
        List<Workout> workouts = DatabaseHelper.getInstance().getWorkoutDao().findFinished(true);
        assertEquals(1, workouts.size());
        assertEquals("Evening", workouts.get(0).getName());
        assertEquals(10, workouts.get(0).getPlannedExercises().get(0).getExercises().get(0).getSets().get(0).getRepetitionCount());
    }
}
