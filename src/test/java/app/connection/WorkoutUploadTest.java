package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.LogType;

/**
 * A workout recorded on the device goes to the server with the sync the screens start and is
 * marked synced: it has its server id and no insert is left logged.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutUploadTest extends WithBackend {

    @Test
    public void aRecordedWorkoutIsSentAndMarkedSynced() throws Exception {
        assertEquals(ErrorCode.NO_ERROR, new ConnectionCreateTempAccount().performWork());
        SyncJobs.syncCatalogue();
        Workout workout = SyncJobs.recordWorkout("Morning", 60.0, 10);

        assertEquals(ErrorCode.NO_ERROR, SyncJobs.syncWorkouts());

        DatabaseHelper db = DatabaseHelper.getInstance();
        db.resetCaches();
        assertTrue(db.getWorkoutDao().findById(workout.getId()).getPlatformID() > 0);
        assertTrue(db.getWorkoutDao().getLoggedEntities(LogType.INSERTED).isEmpty());
    }
}
