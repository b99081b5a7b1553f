/*
 * Moves the database to a schema whose entities carry platform sync columns, versions and
 * per-column change dates, then fills the new columns from existing data. onCreate changes only
 * structure: it rebuilds some tables, creates log tables and adds columns through SqlTools. It
 * then gives every ordinary column of each table that has platformID a _changeDate companion, and
 * creates indexes. onUpgrade fills those columns through raw SQL and the app's DAOs, so it depends
 * on onCreate having run first. A failed column addition is only logged, but a failed table or
 * index statement ends the step.
 */
package de.bravovia.database.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.Activity;
import de.bravovia.database.Address;
import de.bravovia.database.AddressLog;
import de.bravovia.database.Anamnese;
import de.bravovia.database.AnamneseLog;
import de.bravovia.database.BodyData;
import de.bravovia.database.BodyDataLog;
import de.bravovia.database.BodySegment;
import de.bravovia.database.Country;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Equipment;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseCategory;
import de.bravovia.database.ExerciseEquipment;
import de.bravovia.database.ExerciseLog;
import de.bravovia.database.ExerciseMuscle;
import de.bravovia.database.ExerciseSensorPosition;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Muscle;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.PlannedExerciseLog;
import de.bravovia.database.Preference;
import de.bravovia.database.PreferenceLog;
import de.bravovia.database.Repetition;
import de.bravovia.database.RepetitionLog;
import de.bravovia.database.Schedule;
import de.bravovia.database.ScheduleLog;
import de.bravovia.database.Sensor;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.SetCardioData;
import de.bravovia.database.SetLog;
import de.bravovia.database.SubBodySegment;
import de.bravovia.database.User;
import de.bravovia.database.UserAccount;
import de.bravovia.database.UserLog;
import de.bravovia.database.Workout;
import de.bravovia.database.WorkoutLog;
import de.bravovia.database.dao.PlannedExerciseDao;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.dao.UserAccountDao;
import de.bravovia.database.dao.RepetitionDao;
import de.bravovia.database.enums.AccountType;
import de.bravovia.database.enums.RepetitionType;

import app.sync.ErrorReporter;

import java.sql.SQLException;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

public class Upgrade30 extends UpgradeStep {

    private static final String LOG_TAG = "de.bravovia.database.upgrade.Upgrade30";
    /**
     * These columns get no _changeDate companion: the sync bookkeeping columns and the primary
     * key.
     */
    private static Set<String> reservedColumns = new HashSet<String>();

    static {
        reservedColumns.add("platformID");
        reservedColumns.add("modified");
        reservedColumns.add("version");
        reservedColumns.add("id");
        reservedColumns.add("loadedFlag");
    }

    @Override
    protected void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        // Activity, Preference and Sensor are dropped and rebuilt from their current mapping, so
        // their existing rows are lost, while the log tables are only created.
        TableUtils.dropTable(connectionSource, Activity.class, true);
        TableUtils.createTable(connectionSource, Activity.class);

        TableUtils.dropTable(connectionSource, Preference.class, true);
        TableUtils.createTable(connectionSource, Preference.class);
        TableUtils.createTable(connectionSource, PreferenceLog.class);
        
        TableUtils.dropTable(connectionSource, Sensor.class, true);
        TableUtils.createTable(connectionSource, Sensor.class);
        
        TableUtils.createTable(connectionSource, AddressLog.class);

        // add platform cols for tables for platform:

        addPlatformColumns(db, connectionSource, Address.class);
        addPlatformColumns(db, connectionSource, Anamnese.class);
        addPlatformColumns(db, connectionSource, BodyData.class);
        addPlatformColumns(db, connectionSource, Schedule.class);

        TableUtils.createTable(connectionSource, AnamneseLog.class);
        TableUtils.createTable(connectionSource, BodyDataLog.class);
        TableUtils.createTable(connectionSource, SetCardioData.class);

        // isFinished is NOT NULL and therefore needs its default of 0; markFinishedExercises later
        // sets it for finished workouts.
        SqlTools.addColumn(connectionSource, PlannedExercise.class, "isFinished", "SMALLINT", "0", true);
        SqlTools.addColumn(connectionSource, Workout.class, "rmr", "DOUBLE", "0", false);

        // These columns start as NULL. onUpgrade fills finished and most referencedId columns, and
        // computePartialRepetitionCounts fills partialRepetitionCount.
        SqlTools.addColumn(connectionSource, de.bravovia.database.Set.class, "partialRepetitionCount", "INTEGER", null, false);
        SqlTools.addColumn(connectionSource, Repetition.class, "finished", "SMALLINT", null, false);
        SqlTools.addColumn(connectionSource, Repetition.class, "hasError", "SMALLINT", null, false);
        SqlTools.addColumn(connectionSource, Repetition.class, "startDate", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, Repetition.class, "endDate", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, WorkoutLog.class, "referencedId", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, PlannedExerciseLog.class, "referencedId", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, ExerciseLog.class, "referencedId", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, SetLog.class, "referencedId", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, RepetitionLog.class, "referencedId", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, ScheduleLog.class, "referencedId", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, UserLog.class, "referencedId", "BIGINT", null, false);

        SqlTools.addColumn(connectionSource, de.bravovia.database.Set.class, "overrideCalories", "DOUBLE PRECISION", null, false);

        SqlTools.addColumn(connectionSource, de.bravovia.database.Set.class, "exerciseType", "VARCHAR", "NONE", true);
        SqlTools.addColumn(connectionSource, de.bravovia.database.Set.class, "planDuration", "BIGINT", null, false);

        SqlTools.addColumn(connectionSource, ExerciseSpecification.class, "cardioCountType", "VARCHAR", null, false);

        // Each synced entity gets a version column; reservedColumns keeps it out of the
        // change-date loop below.
        addVersionColumn(connectionSource, Address.class);
        addVersionColumn(connectionSource, Anamnese.class);
        addVersionColumn(connectionSource, BodyData.class);
        addVersionColumn(connectionSource, Workout.class);
        addVersionColumn(connectionSource, PlannedExercise.class);
        addVersionColumn(connectionSource, Exercise.class);
        addVersionColumn(connectionSource, de.bravovia.database.Set.class);
        addVersionColumn(connectionSource, Repetition.class);
        addVersionColumn(connectionSource, Schedule.class);
        addVersionColumn(connectionSource, Activity.class);
        addVersionColumn(connectionSource, User.class);
        addVersionColumn(connectionSource, Country.class);
        addVersionColumn(connectionSource, BodySegment.class);
        addVersionColumn(connectionSource, Equipment.class);
        addVersionColumn(connectionSource, ExerciseCategory.class);
        addVersionColumn(connectionSource, ExerciseEquipment.class);
        addVersionColumn(connectionSource, ExerciseMuscle.class);
        addVersionColumn(connectionSource, ExerciseSensorPosition.class);
        addVersionColumn(connectionSource, ExerciseSpecification.class);
        addVersionColumn(connectionSource, Muscle.class);
        addVersionColumn(connectionSource, Sensor.class);
        addVersionColumn(connectionSource, SensorPosition.class);
        addVersionColumn(connectionSource, SubBodySegment.class);

        // add all changeDate columns

        for (String tableName : SqlTools.getTableNames(db)) {
            // The schema is read live, so tables that addPlatformColumns just extended take part.
            // Example: a table with id, platformID, modified, version, name and workout_id keeps
            // name and workout_id after reserved columns are removed, and gains name_changeDate
            // and workout_changeDate.
            Set<String> columnNames = SqlTools.getColumnNames(db, tableName);
            if ( !columnNames.contains("platformID")) continue;
            columnNames.removeAll(reservedColumns);

            for (String columnName : columnNames) {
                // Existing change-date columns are skipped, so a rerun never produces names like
                // name_changeDate_changeDate.
                if (columnName.endsWith("_changeDate")) continue;
                // A foreign-key column loses its _id suffix, so workout_id maps to
                // workout_changeDate.
                if (columnName.endsWith("_id")) columnName = columnName.substring(0, columnName.length() - 3);
                columnName = columnName + "_changeDate";
                // The check runs against the column set read for this table before any additions
                // were made to it.
                if ( ! columnNames.contains(columnName)) {
                    AppLog.verbose(LOG_TAG, "Table: " + tableName + " adding col: " + columnName);

                    SqlTools.addColumn(connectionSource, tableName, columnName, "BIGINT", null, false);
                }
            }
        }
        
        // Indexes on platformID and on parent-id columns. A plain CREATE INDEX throws if the name
        // already exists, and that aborts the whole step.
        db.execSQL("CREATE INDEX `workout_platformID_idx` ON `workout` ( `platformID` )");
        db.execSQL("CREATE INDEX `plannedexercise_workout_idx` ON `plannedexercise` ( `workout_id` )");
        db.execSQL("CREATE INDEX `plannedexercise_platformID_idx` ON `plannedexercise` ( `platformID` )");
        db.execSQL("CREATE INDEX `exercise_plannedExercise_idx` ON `exercise` ( `plannedExercise_id` )");
        db.execSQL("CREATE INDEX `exercise_platformID_idx` ON `exercise` ( `platformID` )");
        db.execSQL("CREATE INDEX `series_platformID_idx` ON `series` ( `platformID` )");
        db.execSQL("CREATE INDEX `series_exercise_idx` ON `series` ( `exercise_id` )");
        db.execSQL("CREATE INDEX `repetition_set_idx` ON `repetition` ( `set_id` )");
        db.execSQL("CREATE INDEX `repetition_platformID_idx` ON `repetition` ( `platformID` )");
        db.execSQL("CREATE INDEX `user_platformID_idx` ON `user` ( `platformID` )");
    }

    /**
     * Adds platformID and modified through the ORMLite connection, then uses db directly to mark
     * every existing row as platformID 0 and modified 1, and to index platformID under a name
     * derived from the table.
     */
    private static void addPlatformColumns(SQLiteDatabase db, ConnectionSource connectionSource, Class clazz) {
        SqlTools.addColumn(connectionSource, clazz, "platformID", "BIGINT", null, false);
        SqlTools.addColumn(connectionSource, clazz, "modified", "SMALLINT", null, false);

        String tableName = DatabaseTableConfig.extractTableName(clazz);

        db.execSQL("UPDATE " + tableName + " SET platformID=0");
        db.execSQL("UPDATE " + tableName + " SET modified=1");

        db.execSQL("CREATE INDEX `" + tableName + "_platformID_idx` ON `" + tableName + "` ( `platformID` )");
    }

    static void addVersionColumn(ConnectionSource connectionSource, Class clazz) {
        SqlTools.addColumn(connectionSource, clazz, "version", "BIGINT", null, false);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Fills the columns onCreate added; on a database without those columns the raw UPDATEs
        // throw and the transaction rolls back.
        markFinishedExercises();

        // Every repetition already stored counts as finished.
        db.execSQL("UPDATE repetition SET finished = 1");

        // Log rows copy referencedId from their entity-specific id column; the schedule and user
        // logs are not filled here and keep NULL.
        db.execSQL("UPDATE workoutlog SET referencedId = workoutId");
        db.execSQL("UPDATE plannedexerciselog SET referencedId = plannedExerciseId");
        db.execSQL("UPDATE exerciselog SET referencedId = exerciseId");
        db.execSQL("UPDATE setlog SET referencedId = setId");
        db.execSQL("UPDATE repetitionlog SET referencedId = repetitionId");


        // Every existing series row is set to 'STRENGTH'.
        db.execSQL("UPDATE series SET exerciseType = 'STRENGTH'");
        // Maps templateId from a platform id to a local id. For a workout whose templateId is 42,
        // the subquery returns the id of a workout whose platformID is 42, or NULL if none has it
        // or templateId is already NULL.
        db.execSQL("UPDATE workout SET templateId = (SELECT t.id FROM workout w INNER JOIN workout t ON w.templateId = t.platformID WHERE workout.templateId = w.templateId )");

        computePartialRepetitionCounts();

        migrateAccounts(db);
    }

    /**
     * Loads every planned exercise and marks it finished when its workout is finished and is not a
     * template; the rest keep the default of 0. Each planned exercise must have a workout, because
     * the result of getWorkout is dereferenced.
     */
    private static void markFinishedExercises() {
        final PlannedExerciseDao plannedExerciseDao = DatabaseHelper.getInstance().getPlannedExerciseDao();

        for (PlannedExercise plannedExercise : (List<PlannedExercise>) plannedExerciseDao.findAll()) {
            final Workout workout = plannedExercise.getWorkout();
            if (workout.isFinished() && !workout.isTemplate()) {
                plannedExercise.setIsFinished(true);
                plannedExerciseDao.save(plannedExercise);
            }
        }
    }

    /**
     * Walks every Set and stores how many of its repetitions have type PART_DOWN or PART_UP.
     * Example: 3 PART_DOWN, 2 PART_UP and 10 others give 5, and a set with none gets 0. A
     * SQLException ends the walk, closes the iterator and is reported, leaving later sets
     * unchanged.
     */
    private static void computePartialRepetitionCounts() {
        final SetDao setDao = DatabaseHelper.getInstance().getSetDao();
        final RepetitionDao repetitionDao = DatabaseHelper.getInstance().getRepetitionDao();

        final StatementBuilder<de.bravovia.database.Set, Integer> sb = setDao.getDao().queryBuilder();

        try {
            sb.where().isNull("partialRepetitionCount");

            final CloseableIterator<de.bravovia.database.Set> sets = setDao.getDao().closeableIterator();
            try {
                while (sets.hasNext()) {
                    final de.bravovia.database.Set set = sets.next();

                    // A fresh builder for each set keeps the previous set's conditions from
                    // carrying over.
                    final QueryBuilder<Repetition, Integer> qb = repetitionDao.getDao().queryBuilder();

                    final Where<Repetition, Integer> where = qb.where();
                    where.and(
                            where.eq("set_id", set),
                            where.or(
                                    where.eq("type", RepetitionType.PART_DOWN),
                                    where.eq("type", RepetitionType.PART_UP)
                            )
                    );

                    final long prCount = qb.countOf();

                    // countOf returns a long, which is narrowed to the int column.
                    set.setPartialRepetitionCount((int) prCount);
                    setDao.save(set);
                }
            } finally {
                // Frees the iterator's underlying cursor on both normal and failed exits.
                sets.closeQuietly();
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Reads email and fbID from the raw user row whose platformID matches the current user. It
     * creates an EMAIL account, a FACEBOOK account or both, for each value that is non-empty. With
     * no current user or no matching row nothing is created, and only the first matching row is
     * used.
     */
    private void migrateAccounts(SQLiteDatabase database) {
        final User loggedUser = DatabaseHelper.getInstance().getUserDao().getCurrentUser();

        if (loggedUser != null) {

            Cursor c = null;
            try {
                c = database.query("user", new String[]{"email", "fbID"}, "platformID=?", new String[]{String.valueOf(loggedUser.getPlatformID())}, null, null, null);
                if (c.moveToFirst()) {
                    final String email = c.getString(c.getColumnIndex("email"));
                    final String fbId = c.getString(c.getColumnIndex("fbID"));

                    if (email != null && !email.isEmpty()) addAccount(loggedUser, email, AccountType.EMAIL);

                    if (fbId != null && !fbId.isEmpty()) addAccount(loggedUser, fbId, AccountType.FACEBOOK);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

        }
    }

    /**
     * Creates and saves one active account of the given type for the user; the email parameter is
     * the account id for both types.
     */
    private void addAccount(User loggedUser, String email, AccountType accountType) {
        final UserAccountDao userAccountDao = DatabaseHelper.getInstance().getUserAccountDao();
        final UserAccount account = (UserAccount) userAccountDao.create();
        account.setUser(loggedUser, 0L);
        account.setAccountType(accountType, 0L);
        account.setAccountId(email, 0L);
        account.setActive(true, 0L);
        userAccountDao.save(account);
    }
}
