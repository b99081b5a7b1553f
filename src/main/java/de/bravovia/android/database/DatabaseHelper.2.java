package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.sync.ErrorReporter;
import de.bravovia.android.backend.AppLogger;
import de.bravovia.android.backend.AppPreferences;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.enums.StandardWorkoutType;
import de.bravovia.enums.WorkoutSource;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements
	DatabaseAccess {
    private Dao<Exercise, Long> exerciseDao;
    private Dao<ExerciseLog, Long> exerciseLogDao;
    private Dao<ExerciseSpecification, Long> exerciseSpecificationDao;
    private Dao<Gym, Long> gymDao;
    private Dao<GymUser, Long> gymUserDao;
    private Dao<PlannedExercise, Long> plannedExerciseDao;
    private Dao<PlannedExerciseLog, Long> plannedExerciseLogDao;
    private Dao<Repetition, Long> repetitionDao;
    private Dao<Set, Long> setDao;
    private Dao<SetLog, Long> setLogDao;
    private Dao<User, Long> userDao;
    private Dao<Workout, Long> workoutDao;
    private Dao<WorkoutLog, Long> workoutLogDao;

    @Override
    public void onUpgrade(final SQLiteDatabase database,
	    final ConnectionSource source, final int oldVersion, final int newVersion) {

	// Any SQLException from a step ends the whole upgrade at that step, and no later step,
	// including the content pass, is run. onUpgrade dereferences the DAO fields, so they must be
	// set before an upgrade can run.
	try {
	    AppLogger.info("DATABASE UPGRADE", "Old Version: " + oldVersion);
	    AppLogger.debug("DatabaseHelper", "Old DB Version: " + oldVersion);
	    // The cases fall through on purpose: an old version enters at its own case and then runs
	    // every later step in order. Only 2 and 9 through 16 have rules; any other old version,
	    // including 3 to 8, goes to default.
	    switch (oldVersion) {

	    case 2:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 2 to version 9, making structural changes");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN platformID BIGINT");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN missingData SMALLINT");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN gymworkout_id BIGINT");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN isArchived SMALLINT");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN isPlanned SMALLINT");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN isTemplate SMALLINT");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN picture VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN sensorSide VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN templateId BIGINT");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN creatorName VARCHAR");
		this.workoutDao
			.executeRaw("INSERT INTO workout(templateWorkout_id) SELECT templateId FROM workout");

		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN platformID BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN gcmRegistrationID BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN firstName VARCHAR");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN lastName VARCHAR");
		this.userDao
			.executeRaw("INSERT INTO user(firstName) SELECT forename FROM user");
		this.userDao
			.executeRaw("INSERT INTO user(lastName) SELECT surname FROM user");

		this.exerciseDao
			.executeRaw("ALTER TABLE 'exercise' ADD COLUMN platformID BIGINT");

		this.gymDao
			.executeRaw("ALTER TABLE 'gym' ADD COLUMN platformID BIGINT");

		this.gymUserDao
			.executeRaw("ALTER TABLE 'gymuser' ADD COLUMN platformID BIGINT");

		this.plannedExerciseDao
			.executeRaw("ALTER TABLE 'plannedexercise' ADD COLUMN platformID BIGINT");
		this.plannedExerciseDao
			.executeRaw("ALTER TABLE 'plannedexercise' ADD COLUMN isSuperSet SMALLINT");

		this.repetitionDao
			.executeRaw("ALTER TABLE 'repetition' ADD COLUMN platformID BIGINT");
		this.repetitionDao
			.executeRaw("ALTER TABLE 'repetition' ADD COLUMN angles BLOB");
		this.repetitionDao
			.executeRaw("ALTER TABLE 'repetition' ADD COLUMN sensorSide VARCHAR");
		// setDao's table is 'series', not 'set'.
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN platformID BIGINT");
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN calculated SMALLINT");

		// These tables are created without an existence check, so they must not already exist at
		// version 2; a failure here aborts the rest of the upgrade.
		TableUtils.createTable(source, ExerciseLog.class);
		TableUtils.createTable(source, PlannedExerciseLog.class);
		TableUtils.createTable(source, RepetitionLog.class);
		TableUtils.createTable(source, SetLog.class);
		TableUtils.createTable(source, WorkoutLog.class);
		TableUtils.createTable(source, Schedule.class);

	    case 9:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 9 to version 10, making structural changes");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN weightFactor BIGINT");
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN bodyWeight BIGINT");
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN coSet_id BIGINT");

	    case 10:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 10 to version " + newVersion
					+ ", making structural changes");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN image VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN workoutSource VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN standardType VARCHAR");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN preparation_local VARCHAR");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN preparation VARCHAR");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN comment VARCHAR");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN comment_local VARCHAR");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN possibleHelp_local VARCHAR");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN typicalMistakes_local VARCHAR");

	    case 11:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 11 to version " + newVersion
					+ ", making structural changes");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN trackable SMALLINT");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN lowerROMLimit DOUBLE");

	    case 12:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 12 to version " + newVersion
					+ ", making structural changes");

	    case 13:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 13 to version " + newVersion
					+ ", making structural changes");
		// The third argument makes the drop ignore errors such as a missing table. Dropping and
		// recreating discards all rows and supersedes the columns added to this table in cases 9
		// to 11.
		TableUtils.dropTable(source, ExerciseSpecification.class, true);
		TableUtils.createTable(source, ExerciseSpecification.class);

		// The table's rows were just discarded, so the stored sync and data state are cleared with
		// them.
		AppPreferences.clearSyncState();
		AppPreferences.clearDataState();

	    case 14:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 14 to version " + newVersion
					+ ", making structural changes");
		// Schedule is rebuilt empty; any schedules stored before are lost.
		TableUtils.dropTable(source, Schedule.class, true);
		TableUtils.createTable(source, Schedule.class);

		this.repetitionDao
			.executeRaw("ALTER TABLE 'repetition' ADD COLUMN modified SMALLINT");

	    case 15:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 15 to version " + newVersion
					+ ", making structural changes");

		// Each of these tables is rebuilt empty from its current entity class, which is why the
		// sync and data state are cleared again below.
		TableUtils.dropTable(source, BodySegment.class, true);
		TableUtils.createTable(source, BodySegment.class);

		TableUtils.dropTable(source, Equipment.class, true);
		TableUtils.createTable(source, Equipment.class);

		TableUtils.dropTable(source, ExerciseCategory.class, true);
		TableUtils.createTable(source, ExerciseCategory.class);

		TableUtils.dropTable(source, ExerciseSpecification.class, true);
		TableUtils.createTable(source, ExerciseSpecification.class);

		TableUtils.dropTable(source, Muscle.class, true);
		TableUtils.createTable(source, Muscle.class);

		TableUtils.dropTable(source, SensorPosition.class, true);
		TableUtils.createTable(source, SensorPosition.class);

		TableUtils.dropTable(source, SubBodySegment.class, true);
		TableUtils.createTable(source, SubBodySegment.class);

		TableUtils.dropTable(source, TrainingGoal.class, true);
		TableUtils.createTable(source, TrainingGoal.class);

		AppPreferences.clearSyncState();
		AppPreferences.clearDataState();
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN accountExpiry BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN accountType VARCHAR");

		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN firstName_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN lastName_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN email_changeDate BIGINT");

		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN unit_changeDate BIGINT");

		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN birthday_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN sex_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN status_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN sensorSetting_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN picture_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN fbID_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN accountExpiry_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN accountType_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN motto BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN motto_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN homepage BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN homepage_changeDate BIGINT");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN speedSetting VARCHAR");
		this.userDao
			.executeRaw("ALTER TABLE 'user' ADD COLUMN speedSetting_changeDate VARCHAR");

		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN loc_name VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN en_name VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN loc_description VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN en_description VARCHAR");

		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN equipment VARCHAR");
		this.workoutDao
			.executeRaw("ALTER TABLE 'workout' ADD COLUMN planDuration BIGINT");

		// Rows in these tables, including GymUser, are discarded by the rebuild.
		TableUtils.dropTable(source, Activity.class, true);
		TableUtils.createTable(source, Activity.class);

		TableUtils.dropTable(source, Address.class, true);
		TableUtils.createTable(source, Address.class);

		TableUtils.dropTable(source, Anamnese.class, true);
		TableUtils.createTable(source, Anamnese.class);

		TableUtils.dropTable(source, Country.class, true);
		TableUtils.createTable(source, Country.class);

		TableUtils.dropTable(source, CycleDay.class, true);
		TableUtils.createTable(source, CycleDay.class);

		TableUtils.dropTable(source, Device.class, true);
		TableUtils.createTable(source, Device.class);

		TableUtils.dropTable(source, BodyData.class, true);
		TableUtils.createTable(source, BodyData.class);

		TableUtils.dropTable(source, Firmware.class, true);
		TableUtils.createTable(source, Firmware.class);

		TableUtils.dropTable(source, GymUser.class, true);
		TableUtils.createTable(source, GymUser.class);

		TableUtils.dropTable(source, Relation.class, true);
		TableUtils.createTable(source, Relation.class);

		TableUtils.dropTable(source, Ticket.class, true);
		TableUtils.createTable(source, Ticket.class);

		AppPreferences.setPlatformUserId(0L);
		// Ends the schema pass for every version from 2 to 15; falling into case 16 would change
		// nothing, but default would wipe the database.
		break;

	    // Version 16 has no schema change and goes straight to the content pass below.
	    case 16:
		break;

	    // No migration path exists, so every table, including the log tables, is dropped and
	    // rebuilt by onCreate. The return skips the content pass, which would have nothing to
	    // migrate in fresh tables. Only the sync state is cleared here, not the data state.
	    default:
		AppLogger.warn("DatabaseHelper",
			"Recreating database because no update rule was found");
		// Old version upgrades are not supported all data will be
		// destroyed in case of any.

		TableUtils.dropTable(source, Activity.class, true);
		TableUtils.dropTable(source, Address.class, true);
		TableUtils.dropTable(source, Anamnese.class, true);
		TableUtils.dropTable(source, AnamneseDiseas.class, true);
		TableUtils.dropTable(source, AnamneseDrugs.class, true);
		TableUtils.dropTable(source, AnamneseLongtermGoals.class, true);
		TableUtils.dropTable(source,
			AnamnesePhysicalAilment.class, true);
		TableUtils
			.dropTable(source, AnamneseShorttermGoals.class, true);
		TableUtils
			.dropTable(source, AnamneseTrainingMethod.class, true);

		TableUtils.dropTable(source, Angle.class, true);
		TableUtils.dropTable(source, Authority.class, true);
		TableUtils.dropTable(source, BodyData.class, true);
		TableUtils.dropTable(source, BodySegment.class, true);
		TableUtils.dropTable(source, Company.class, true);
		TableUtils.dropTable(source, CompanyEquipment.class, true);
		TableUtils.dropTable(source, Configuration.class, true);
		TableUtils
			.dropTable(source, ConfigurationSetting.class, true);
		TableUtils.dropTable(source, ConfigurationValue.class, true);
		TableUtils.dropTable(source, Country.class, true);
		TableUtils.dropTable(source, Cycle.class, true);
		TableUtils.dropTable(source, CycleDay.class, true);
		TableUtils.dropTable(source, Device.class, true);
		TableUtils.dropTable(source, Diseas.class, true);
		TableUtils.dropTable(source, Drug.class, true);
		TableUtils.dropTable(source, Equipment.class, true);
		TableUtils.dropTable(source, Exercise.class, true);
		TableUtils.dropTable(source, ExerciseEquipment.class, true);
		TableUtils.dropTable(source, ExerciseCategory.class, true);
		TableUtils.dropTable(source, ExerciseMuscle.class, true);
		TableUtils.dropTable(source, ExerciseSensorPosition.class,
			true);
		TableUtils.dropTable(source, ExerciseSpecification.class,
			true);
		TableUtils.dropTable(source, ExerciseSpeed.class, true);
		TableUtils.dropTable(source, Firmware.class, true);
		TableUtils.dropTable(source, Gym.class, true);
		TableUtils.dropTable(source, GymEquipment.class, true);
		TableUtils.dropTable(source, GymUser.class, true);
		TableUtils.dropTable(source, GymWorkout.class, true);
		TableUtils.dropTable(source, LanguageString.class, true);
		TableUtils.dropTable(source, Muscle.class, true);
		TableUtils.dropTable(source, PhysicalAilment.class, true);
		TableUtils.dropTable(source, PlannedExercise.class, true);
		TableUtils.dropTable(source, Relation.class, true);
		TableUtils.dropTable(source, Repetition.class, true);
		TableUtils.dropTable(source, Schedule.class, true);
		TableUtils.dropTable(source, Sensor.class, true);
		TableUtils.dropTable(source, SensorPosition.class, true);
		TableUtils.dropTable(source, Set.class, true);
		TableUtils.dropTable(source, SubBodySegment.class, true);
		TableUtils.dropTable(source, Ticket.class, true);
		TableUtils.dropTable(source, TrainingGoal.class, true);
		TableUtils.dropTable(source, TrainingMethod.class, true);
		TableUtils.dropTable(source, User.class, true);
		TableUtils.dropTable(source, UserCycle.class, true);
		TableUtils.dropTable(source, UserRoles.class, true);
		TableUtils.dropTable(source, UserWorkout.class, true);
		TableUtils.dropTable(source, Workout.class, true);

		TableUtils.dropTable(source, ExerciseLog.class, true);
		TableUtils.dropTable(source, PlannedExerciseLog.class,
			true);
		TableUtils.dropTable(source, RepetitionLog.class, true);
		TableUtils.dropTable(source, SetLog.class, true);
		TableUtils.dropTable(source, WorkoutLog.class, true);

		onCreate(database, source);
		AppPreferences.clearSyncState();
		return;
	    }

	    AppLogger.info("DatabaseHelper",
		    "Updating from db version 16 to version " + newVersion
			    + ", no structural changes needed");

	    // Second pass over the same versions, run only after every schema step has succeeded, so
	    // content changes can rely on the new columns and tables. It uses the same fall-through
	    // ordering as the schema pass.
	    switch (oldVersion) {

	    case 2:
		AppLogger.info("DatabaseHelper",
			"Updating from db version 2 to version 9, making content changes");
		// Every existing workout is marked finished, gets the same creator name and a start date
		// equal to the upgrade time, and is recorded in the new workout log as inserted.
		Iterator<Workout> workoutiter = this.workoutDao.iterator();
		while (workoutiter.hasNext()) {
		    Workout workout = workoutiter.next();
		    workout.setIsFinished(true);
		    workout.setCreatorName("me");
		    workout.setStartDate(System.currentTimeMillis());
		    workout.setMissingData(true);
		    workout.setWorkoutTime(10000L);
		    this.workoutDao.update(workout);
		    this.workoutLogDao.create(new WorkoutLog(workout.getId(), 0,
			    LogType.INSERTED));
		}

		// Planned exercises, exercises and sets likewise each get one INSERTED entry in their new
		// log tables; exercises themselves are left unchanged.
		Iterator<PlannedExercise> exiter = this.plannedExerciseDao
			.iterator();
		while (exiter.hasNext()) {
		    PlannedExercise ex = exiter.next();
		    ex.setFinished(true);
		    this.plannedExerciseDao.update(ex);
		    this.plannedExerciseLogDao.create(new PlannedExerciseLog(
			    ex.getId(), 0, LogType.INSERTED));
		}
		Iterator<Exercise> exiter2 = this.exerciseDao.iterator();
		while (exiter2.hasNext()) {
		    Exercise ex = exiter2.next();
		    this.exerciseLogDao.create(new ExerciseLog(ex.getId(), 0,
			    LogType.INSERTED));
		}
		Iterator<Set> iseter = this.setDao.iterator();
		while (iseter.hasNext()) {
		    Set ex = iseter.next();
		    ex.setDone(true);
		    this.setDao.update(ex);
		    this.setLogDao.create(new SetLog(ex.getId(), 0,
			    LogType.INSERTED));
		}

		// All repetitions are deleted; none are kept across this upgrade.
		Iterator<Repetition> repiter = this.repetitionDao.iterator();
		while (repiter.hasNext()) {
		    Repetition ex = repiter.next();
		    this.repetitionDao.delete(ex);
		}
	    case 9:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 9 to version 10, no content changes needed");

	    case 10:
		AppLogger.info("DatabaseHelper",
			"Updating from db version 10 to version " + newVersion
				+ ", making content changes");

		// The workoutSource and standardType columns added in the schema pass for version 10 start
		// empty, so every workout is set to NONE for both.
		Iterator<Workout> workoutiter2 = this.workoutDao.iterator();
		while (workoutiter2.hasNext()) {
		    Workout wo = workoutiter2.next();
		    wo.setWorkoutSource(WorkoutSource.NONE);
		    wo.setStandardType(StandardWorkoutType.NONE);
		    this.workoutDao.update(wo);
		}

	    case 11:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 11 to version " + newVersion
					+ ", no content changes needed");

	    case 12:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 12 to version " + newVersion
					+ ", no content changes needed");

	    case 13:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 13 to version " + newVersion
					+ ", no content changes needed");

	    case 14:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 14 to version " + newVersion
					+ ", no content changes needed");
	    case 15:
		AppLogger
			.info("DatabaseHelper",
				"Updating from db version 15 to version " + newVersion
					+ ", making content changes");

		// A stored id of -1 skips this step. The account type is copied to the user only when
		// exactly one row has that platform id; zero or several matches are reported without
		// stopping the upgrade.
		long userid = AppPreferences.getPlatformUserId();
		if (userid != -1) {
		    List<User> users = this.userDao.queryForEq(
			    "platformID", userid);
		    if (users.size() == 1) {
			User user = users.get(0);
			user.setAccountType(AppPreferences.getAccountType());
			this.userDao.update(user);
		    } else {
			ErrorReporter
				.report(new IndexOutOfBoundsException(
					"Expected one user, found: "
						+ users.size()), false);
		    }
		}
	    case 16:
		AppLogger.info("DatabaseHelper",
			"Updating from db version 16 to version " + newVersion
				+ ", making content changes");
		// The copy fails where the name column does not exist; that failure is only logged, so the
		// upgrade still completes.
		try {
		    this.workoutDao
			    .executeRaw("UPDATE workout SET loc_name=name");
		} catch (Exception e) {
		    AppLogger
			    .warn("DatabaseHelper",
				    "Did not find name column, Ok when having a fresh install of db ver 16 instead of upgrade");
		}
		break;
	    // Unreachable in practice, since the schema pass already returned for every version
	    // without a case here.
	    default:
		return;
	    }
	} catch (SQLException e) {
	}
    }

    /**
     * Blocks the calling thread until DaoCreator's asynchronous task ends. Returns false if the
     * task throws, is cancelled or the wait is interrupted; otherwise returns the task's own
     * result.
     */
    public boolean initialize() {
	boolean initialized = false;
	try {
	    // wait for asynchronous initialization
	    initialized = new DaoCreator().execute().get();
	} catch (Exception e) {
	}
	return initialized;

    }

    SQLiteDatabase dbw;
    SQLiteDatabase dbr;

    /**
     * Gets the writable SQLite database instance.
     * 
     * @return the writable SQLite database instance
     */
    private SQLiteDatabase getDBWriteInstance() {
	// The first database obtained is cached and returned on every later call without checking
	// whether it is still open.
	if (this.dbw == null) {
	    this.dbw = getWritableDatabase();
	}
	return this.dbw;
    }

    /**
     * Gets the readable SQLite database instance.
     * 
     * @return the readable SQLite database instance
     */
    private SQLiteDatabase getDBReadInstance() {
	// Cached the same way as the writable instance and kept separately from it.
	if (this.dbr == null) {
	    this.dbr = getReadableDatabase();
	}
	return this.dbr;
    }

}
