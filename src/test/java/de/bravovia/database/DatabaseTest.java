/*
 * Robolectric tests of the app's database layer, each working on the DatabaseHelper singleton. The
 * first test stores a user with weight and height, then a workout with one planned exercise, one
 * exercise, two sets and three repetitions per set. It reads the workout back and checks the
 * counts and the derived calorie and volume metrics. The second test round-trips entities through
 * toJson and fromJson. The third test puts the schema back into its version-30 shape with raw SQL,
 * seeds old-style rows, runs onUpgrade from 30 to 34 and checks the migrated data.
 */
package de.bravovia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.codec.JsonObject;
import app.net.model.ParamValue;
import de.bravovia.android.GlobalState;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.enums.AccountType;
import de.bravovia.database.enums.BodyMetric;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.enums.Sex;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Milliseconds in a year of 365.25 days: 365.25 × 86,400,000 = 31,557,600,000. The birthday
     * below is 30 such years before start, so the user is 30 at start, as the calorie figure
     * assumes.
     */
    private static final long YEAR = (long) (365.25 * 24 * 60 * 60 * 1000);

    @Test
    public void workoutWithTwoSetsIsStoredReadBackAndMeasured() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        long start = 1700000000000L;
        User user = db.getUserDao().create();
        user.setPlatformID(7L);
        user.setSex(Sex.MALE);
        user.setBirthday(start - 30 * YEAR);
        db.getUserDao().save(user);
        GlobalState.getInstance().getPrefManager().setUserId(7L);
        // Both measurements are dated one second before start, so they already exist at the moment
        // calculateCaloriesPerMinute(start) is asked about. The height is 1.8 here, and the
        // calorie comment reads it as 180 cm.
        bodyData(db, user, BodyMetric.WEIGHT, 80, start - 1000);
        bodyData(db, user, BodyMetric.HEIGHT, 1.8, start - 1000);

        Workout workout = db.getWorkoutDao().create();
        workout.setName("Push");
        workout.setStartDate(start);
        db.getWorkoutDao().save(workout);
        PlannedExercise planned = (PlannedExercise) db.getPlannedExerciseDao().create();
        planned.setWorkout(workout);
        db.getPlannedExerciseDao().save(planned);
        Exercise exercise = db.getExerciseDao().create();
        exercise.setPlannedExercise(planned);
        db.getExerciseDao().save(exercise);
        SetDao sets = db.getSetDao();
        // The INSERTED log count is taken before the loop, so the assertion after it checks
        // exactly one new entry per saved set, whatever earlier operations logged.
        int logged = sets.getLoggedEntities(LogType.INSERTED).size();
        for (int s = 0; s < 2; s++) {
            Set set = (Set) sets.create();
            set.setExercise(exercise);
            set.setLoad(50);
            set.setRepetitionCount(3);
            // Set s starts s minutes after start and lasts 30 seconds. Set 0 runs from start to
            // start + 30000, and set 1 runs from start + 60000 to start + 90000.
            set.setStartTime(start + s * 60000L);
            set.setEndTime(start + s * 60000L + 30000L);
            for (int r = 0; r < 3; r++) {
                Repetition repetition = (Repetition) db.getRepetitionDao().create();
                repetition.setSet(set);
                repetition.setSpeed(1.0);
                db.getRepetitionDao().save(repetition);
            }
            sets.save(set);
        }
        assertEquals(logged + 2, sets.getLoggedEntities(LogType.INSERTED).size());

        // The workout is read back only after resetCaches, so the counts below are checked on the
        // workout returned by findById after the reset.
        db.resetCaches();
        Workout stored = db.getWorkoutDao().findById(workout.getId());
        assertEquals("Push", stored.getName());
        Exercise storedExercise = stored.getPlannedExercises().get(0).getExercises().get(0);
        assertEquals(2, storedExercise.getSets().size());
        for (Set set : storedExercise.getSets()) {
            assertEquals(3, set.getRepetitions().size());
        }

        // 80 kg, 180 cm, 30 years, male: 1853.632 kcal a day
        assertEquals(1853.632 / 1440, user.getMetrics().calculateCaloriesPerMinute(start), 1e-6);
        // The volume is 2 sets × 3 repetitions × load 50 = 300. The calorie rate above is 1853.632
        // / 1440 minutes ≈ 1.2872 kcal a minute, checked within 1e-6.
        assertEquals(2 * 3 * 50, stored.getMetrics().getTotalVolume(), 1e-9);
        // For the workout's total calories, only a positive value is required, not an exact
        // figure.
        assertTrue(stored.getMetrics().getTotalCalories() > 0);
    }

    @Test
    public void entityWrittenToJsonIsReadBackAndAnUnknownReferenceStaysEmpty() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        BodyData weight = db.getBodyDataDao().create();
        weight.setMetric(BodyMetric.WEIGHT);
        weight.setValue(72.5);
        weight.setDate(1234L);
        // The copy is built with the plain constructor rather than the DAO. It must take metric,
        // value and date from the JSON alone, with fromJson reporting true.
        BodyData copy = new BodyData();
        assertTrue(copy.fromJson(db, weight.toJson()));
        assertEquals(BodyMetric.WEIGHT, copy.getMetric());
        assertEquals(72.5, copy.getValue(), 0);
        assertEquals(1234L, copy.getDate());

        Set set = (Set) db.getSetDao().create();
        JsonObject json = set.toJson();
        // This reference has local id 0 and server id 999. It stands for an exercise that this
        // test never stores.
        JsonObject unknownExercise = new JsonObject().put("lid", 0L).put("sid", 999L);
        json.put("exercise", new ParamValue(unknownExercise, System.currentTimeMillis()));
        set.fromJson(db, json);
        // fromJson leaves the exercise null instead of throwing, and the set can still be written
        // to JSON afterwards.
        assertNull(set.getExercise());
        assertNotNull(set.toJson());
    }

    @Test
    public void databaseOfVersion30IsUpgraded() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // The version-30 layout is rebuilt by hand on the raw SQLiteDatabase, the same connection
        // that is later passed to onUpgrade.
        SQLiteDatabase sql = db.getWritableDatabase();
        // the tables, indexes and columns that version 30 did not have or had
        for (String table : new String[] {"useraccount", "useraccountlog", "preferencelog", "addresslog",
                "anamneselog", "bodydatalog", "setcardiodata"}) {
            sql.execSQL("DROP TABLE " + table);
        }
        // In LIKE, '_' matches any single character, so '%_idx' catches every index name that has
        // at least one character before a closing "idx".
        Cursor indexes = sql.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name LIKE '%_idx'", null);
        while (indexes.moveToNext()) {
            sql.execSQL("DROP INDEX " + indexes.getString(0));
        }
        indexes.close();
        // The log tables get back an entity-specific id column. The workoutlog row inserted below
        // uses its workoutId column, and the assertion after the upgrade checks that referencedId
        // then equals it.
        sql.execSQL("ALTER TABLE workoutlog ADD COLUMN workoutId BIGINT");
        sql.execSQL("ALTER TABLE plannedexerciselog ADD COLUMN plannedExerciseId BIGINT");
        sql.execSQL("ALTER TABLE exerciselog ADD COLUMN exerciseId BIGINT");
        sql.execSQL("ALTER TABLE setlog ADD COLUMN setId BIGINT");
        sql.execSQL("ALTER TABLE repetitionlog ADD COLUMN repetitionId BIGINT");
        // This email column holds the login that the assertions after the upgrade expect to find
        // in a UserAccount of type EMAIL.
        sql.execSQL("ALTER TABLE user ADD COLUMN email VARCHAR");
        sql.execSQL("ALTER TABLE user ADD COLUMN fbID VARCHAR");
        User user = db.getUserDao().create();
        user.setPlatformID(8L);
        db.getUserDao().save(user);
        GlobalState.getInstance().getPrefManager().setUserId(8L);
        // The email goes straight into the column added above, on the row of platform id 8.
        sql.execSQL("UPDATE user SET email = ? WHERE platformID = 8", new Object[] {"anna@example.org"});
        Repetition repetition = (Repetition) db.getRepetitionDao().create();
        // Every repetition is marked unfinished, so the later isFinished assertion shows that the
        // upgrade set the flag.
        sql.execSQL("UPDATE repetition SET finished = 0");
        // This old-style log row names workout 5 only through workoutId, with referencedId 0.
        sql.execSQL("INSERT INTO workoutlog (type, insertDate, referencedId, platformID, workoutId) VALUES ('UPDATED', 0, 0, 0, 5)");
        // A body data row with only a value and a date. The count check after the upgrade requires
        // it to be neither dropped nor duplicated.
        sql.execSQL("INSERT INTO bodydata (value, date) VALUES (80, 1000)");

        // onUpgrade is called directly, with old version 30 and new version 34, on the same
        // SQLiteDatabase and the helper's connection source.
        db.onUpgrade(sql, db.getConnectionSource(), 30, 34);

        // The repetition object predates the SQL changes, so it is refreshed from its row before
        // isFinished is read.
        db.getRepetitionDao().getDao().refresh(repetition);
        assertTrue(repetition.isFinished());
        assertEquals(5, DatabaseUtils.longForQuery(sql, "SELECT referencedId FROM workoutlog WHERE workoutId = 5", null));
        UserAccount account = (UserAccount) db.getUserAccountDao().findAll().get(0);
        assertEquals("anna@example.org", account.getAccountId());
        assertEquals(AccountType.EMAIL, account.getAccountType());
        // The upgrade must also create the audiofeedbackmetadata table, counted here in
        // sqlite_master.
        assertEquals(1, DatabaseUtils.longForQuery(sql, "SELECT count(*) FROM sqlite_master WHERE name = 'audiofeedbackmetadata'", null));
        assertEquals(1, DatabaseUtils.longForQuery(sql, "SELECT count(*) FROM bodydata", null));
    }

    /**
     * Saves one body measurement of the given metric, value and date for the user, through the
     * body data DAO.
     */
    private static void bodyData(DatabaseHelper db, User user, BodyMetric metric, double value, long date) {
        BodyData data = db.getBodyDataDao().create();
        data.setUser(user);
        data.setMetric(metric);
        data.setValue(value);
        data.setDate(date);
        db.getBodyDataDao().save(data);
    }
}
