/*
 * Owns the local ORMLite database: it creates and migrates the schema, creates its DAOs on a
 * background task and writes server data into the tables. Server data arrives through
 * insertServerUpdates, the catalog import and the standard and history workout imports. These
 * match rows by platformID or primary key and link each child to a parent remembered in the
 * written sets. Local edits go through the save, update and delete methods, which keep INSERTED,
 * UPDATED or DELETED log rows per level, and the sync methods clear those logs once a server id is
 * stored. Read helpers, two specification searches and a background cleanup that removes orphaned
 * rows complete the class.
 */
package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.LongSparseArray;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import app.sync.ErrorReporter;
import app.image.loader.ServerConnector;
import app.sync.ServerConfig;
import de.bravovia.android.analytics.AnalyticsEvent;
import de.bravovia.android.analytics.AnalyticsReporterImpl;
import de.bravovia.android.analytics.ResultCode;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.backend.DatabaseProvider;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.enums.WorkoutSource;
import de.bravovia.database.enums.AccountType;
import de.bravovia.database.enums.ExerciseSpecificationStatus;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.enums.MuscleType;
import de.bravovia.database.enums.Visibility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes server and catalog JSON into the local ORMLite database. Every import matches rows by the
 * server's platformID.
 *
 * Applies server update batches to the local ORMLite database. Each entity type arrives as
 * "inserted", "updated" and "deleted" arrays and is matched to local rows by its platformID. A
 * child is attached to a parent that was written earlier in the same update or already stored, so
 * workouts must be processed before planned exercises, planned exercises before exercises,
 * exercises before sets, and sets before repetitions.
 *
 * Applies server sync deltas to the local ORMLite database. Each manage...Updates method reads the
 * "inserted", "updated" and "deleted" arrays of one entity type and applies them in one write
 * transaction. Any error is reported and then rethrown.
 *
 * Applies server sync deltas to the local tables, each section in its own write transaction. Also
 * stores per-repetition results together with their per-set averages.
 */
@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseProvider {

	/**
	 * Callbacks for cleanupDatabase. onCleanupStarted is called from the task's onPreExecute and
	 * onCleanupFinished from its onPostExecute, newest registration first.
	 */
	public interface DatabaseCleanupListener {
		void onCleanupFinished();

		void onCleanupStarted();
	}

	/**
	 * Static, so every instance shares one flag. insertServerUpdates clears it, setExerciseValues
	 * raises it when an exercise names a specification missing from the local catalog, and the
	 * catalog import keeps it raised.
	 */
	private static boolean catalogUpdateNeeded;
	/**
	 * The shared instance. The constructor fills it once initialize succeeds, and getInstance
	 * fills it with whatever instance it builds.
	 */
	private static DatabaseHelper sharedDBHelper;
	private final static String TAG = "DatabaseHelper";
	/**
	 * The DAO fields below are assigned on a background thread by DaoCreator. The constructor
	 * waits for that task, so after construction they are set unless DAO creation failed, in which
	 * case the ones not yet reached stay null.
	 */
	private Dao<User, Long> userDao;
	private Dao<Address, Long> addressDao;

	private Dao<Company, Long> companyDao;
	@SuppressWarnings("unused")
	private Dao<Gym, Long> gymDao;
	@SuppressWarnings("unused")
	private Dao<GymUser, Long> gymUserDao;
	private Dao<Equipment, Long> equipmentDao;
	@SuppressWarnings("unused")
	private Dao<ExerciseEquipment, Long> exerciseEquipmentDao;
	private Dao<ExerciseMuscle, Long> exerciseMuscleDao;
	private Dao<ExerciseSpecification, Long> exerciseSpecificationDao;
	private Dao<Cycle, Long> cycleDao;
	private Dao<Exercise, Long> exerciseDao;
	private Dao<ExerciseCategory, Long> exerciseCategoryDao;
	private Dao<PlannedExercise, Long> plannedExerciseDao;
	private Dao<PlannedExerciseLog, Long> plannedExerciseLogDao;
	private Dao<Country, Long> countryDao;
	@SuppressWarnings("unused")
	private Dao<Muscle, Long> muscleDao;

	private Dao<TrainingGoal, Long> trainingGoalDao;
	@SuppressWarnings("unused")
	private Dao<ExerciseLog, Long> exerciseLogDao;
	@SuppressWarnings("unused")
	private Dao<Repetition, Long> repetitionDao;
	@SuppressWarnings("unused")
	private Dao<RepetitionLog, Long> repetitionLogDao;
	private Dao<Set, Long> setDao;
	@SuppressWarnings("unused")
	private Dao<SetLog, Long> setLogDao;
	// the DAO object we use to access the Workout table
	private Dao<Workout, Long> workoutDao;

	@SuppressWarnings("unused")
	private Dao<BodySegment, Long> bodySegmentDao;
	@SuppressWarnings("unused")
	private Dao<SensorPosition, Long> sensorPositionDao;
	private Dao<ExerciseSensorPosition, Long> exerciseSensorPositionDao;

	private Dao<BodyData, Long> bodyDataDao;
	private Dao<Anamnese, Long> anamneseDao;
	@SuppressWarnings("unused")
	private Dao<WorkoutLog, Long> workoutLogDao;

	@SuppressWarnings("unused")
	private Dao<SubBodySegment, Long> subBodySegmentDao;

	@SuppressWarnings("unused")
	private Dao<Schedule, Long> scheduleDao;

	/**
	 * Created lazily by registerDatabaseCleanupListener and null until then. The notify methods
	 * loop over it directly, so a listener must be registered before cleanupDatabase runs.
	 */
	ArrayList<DatabaseCleanupListener> databaseCleanupListeners;
	/**
	 * Set to true by notifyDatabaseCleanupStarted and to false by notifyDatabaseCleanupFinished;
	 * isDatabaseCleanupRunning reports it.
	 */
	boolean databaseCleanupRunning;

	// Sets, die sich gemerkt, was schon auf row zeit geschrieben wurde
	/**
	 * Rows written by the current import, ordered and de-duplicated by compareTo.
	 * Entities written or looked up during an update, kept so later children can find their parent
	 * by platformID without another query. Lookups scan these sets linearly.
	 */
	private TreeSet<Workout> writtenWorkouts;
	/**
	 * Exercises written or fetched as parents. saveSetFromUpdate searches it by platformID before
	 * it queries the exercise table.
	 */
	private TreeSet<Exercise> writtenExercises;
	/**
	 * Planned exercises written or fetched as parents. saveExerciseFromUpdate searches it first
	 * when it resolves planned_exercise_id.
	 */
	private TreeSet<PlannedExercise> writtenPlannedExercises;
	/**
	 * Sets written or fetched as parents. saveRepFromUpdate searches it, and insertHistoryWorkouts
	 * recomputes the aggregated data of every set it holds.
	 */
	private TreeSet<Set> writtenSets;
	/**
	 * Only insertHistoryWorkouts creates this set, and saveRepFromUpdate, which adds to it, is
	 * called only from there.
	 */
	private TreeSet<Repetition> writtenReps;

	/**
	 * Cached handles for getDBReadInstance and getDBWriteInstance. Each is opened on first use and
	 * then reused for the life of the helper.
	 */
	SQLiteDatabase dbr, dbw;

	/**
	 * Merges the server's user JSON into the single local user: the survey first, then the
	 * address, then the user's own fields with their change dates. Any exception is logged,
	 * reported and rethrown, so the caller still sees the original SQLException or JSONException.
	 */
	public void insertUserSync(JSONObject userJSON) throws SQLException,
			JSONException {
		try {
			// getCurrentUser matches the platform id kept in preferences. No match, or more than
			// one, yields null, and then a fresh empty user row is created.
			User user = getCurrentUser();
			if (user == null) {
				user = new User();
				// The new user is created and reloaded first, so the survey and address written
				// below can refer to a stored row.
				userDao.create(user);
				userDao.refresh(user);
				AppLog.info(TAG, "No user in DB, creating new");
			} else {
				// A stored platform id of 0 means the user was never matched to the server and
				// accepts any JSON id; otherwise the two must agree. Example: stored 12 and JSON
				// 13 throws, while stored 0 and JSON 13 goes on.
				long dbID = user.getPlatformID();
				long jsonID = userJSON.getLong("id");
				if (dbID != 0 && dbID != jsonID)
					throw new JSONException("UserIds do not match. JSON: "
							+ jsonID + " DB: " + dbID);
			}

			// User survey with sync date
			if (userJSON.has("survey")) {
				AppLog.info(TAG, "Has survey");
				syncSurvey(user, userJSON.getJSONObject("survey"));
			}
			// User address with sync date
			if (userJSON.has("address")) {
				AppLog.info(TAG, "Has address");
				syncUserAddress(user, userJSON.getJSONObject("address"));
			}
			// and finally user itself with change date
			user.fromJSONWithChangeDate(userJSON);
			// createOrUpdate writes the user whether it was just created or already stored.
			userDao.createOrUpdate(user);
			AppLog.info(TAG, "User synced");
		} catch (Exception e) {
			AppLog.warning(TAG, "Parsing Error with User");
			ErrorReporter.report(e, false);
			throw e;
		}
	}

	/**
	 * Creates an address and attaches it when the user has none. It then fills the address from
	 * JSON with its sync date and stores it with createOrUpdate. The user row itself is written
	 * afterwards by insertUserSync.
	 */
	private void syncUserAddress(User user, JSONObject addressJSON)
			throws SQLException, JSONException {
		Address addr = user.getAddress();
		if (addr == null) {
			addr = new Address();
			user.setAddress(addr);
		}
		addr.fromJSONWithSyncDate(addressJSON);
		addressDao.createOrUpdate(addr);
	}

	/**
	 * Inserts an empty address row so the caller gets an address with a generated id.
	 */
	public Address createAddress() throws SQLException {
		Address a = new Address();
		addressDao.create(a);
		return a;
	}

	/**
	 * Builds the next survey from the user's last anamnese (the end of getAnamneses) or from
	 * scratch, and stores it only when fromJSONWithSyncDate reports a change. A change is written
	 * with create rather than update, so each one adds new body data and anamnese rows next to the
	 * earlier ones.
	 */
	private void syncSurvey(User user, JSONObject userJSON)
			throws JSONException, SQLException {
		List<Anamnese> letzteAnamnese = user.getAnamneses();
		Anamnese surv;
		BodyData bd;
		if (letzteAnamnese.size() > 0) {
			// Working on a clone leaves the last stored survey object untouched; bd is the clone's
			// body data.
			surv = letzteAnamnese.get(letzteAnamnese.size() - 1).clone();
			bd = surv.getBodyData();
		} else {
			surv = new Anamnese();
			bd = new BodyData();
			surv.setUser(user);
			surv.setBodyData(bd);
		}
		if (surv.fromJSONWithSyncDate(userJSON)) {
			// something has changed
			bodyDataDao.create(bd);
			anamneseDao.create(surv);
		}
	}

	/**
	 * Writes the user's address and then the user with update only, so both rows must already
	 * exist; nothing is created here.
	 */
	public void saveUser(User user) throws SQLException {
		User l = user;
		addressDao.update(l.getAddress());
		userDao.update(l);
	}

	/**
	 * Upserts every entry of the countries array inside one transaction. A JSON or SQL failure on
	 * any entry leaves the transaction unmarked, so endTransaction rolls back every country
	 * written before it.
	 */
	public void insertCountrySync(JSONObject obj) throws JSONException,
			SQLException {
		JSONArray arr = obj.getJSONArray("countries");

		beginTransaction();
		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				Country c = new Country().fromJSON(json);
				countryDao.createOrUpdate(c);
			}
			setTransactionSuccessful();
		} catch (JSONException | SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Looks up by platformID, not by the local id, and returns null unless exactly one row
	 * matches.
	 */
	public User getUserById(long userID) throws SQLException {
		List<User> r = userDao.queryForEq("platformID", userID);
		if (r.size() == 1) {
			return r.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Reloads the country's fields from its row. An SQL error is only printed.
	 */
	public void refreshCountry(Country c) {
		try {
			countryDao.refresh(c);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed query returns an empty list instead of throwing.
	 */
	public List<Country> getAllCountries() {
		try {
			return countryDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<Country>();
		}
	}

	/**
	 * Looks up by local primary key; ORMLite's queryForId returns null when no row has that id.
	 */
	public TrainingGoal getTrainingGoalById(long primaryKey) throws SQLException {
		return trainingGoalDao.queryForId(primaryKey);
	}

	/**
	 * Opens the helper on the application context, publishes the database language string and
	 * waits in initialize until the DAOs are created. Only a successful DAO setup registers this
	 * instance as the shared one.
	 */
	public DatabaseHelper() {
		// Database file name, schema version 17 and the ORMLite table config. A schema change
		// needs a higher version number. The file is not the one of de.bravovia.database.DatabaseHelper
		// (bravovia_app.db, version 34), whose tables share these entities' names.
		super(GlobalState.getInstance().getApplicationContext(), "bravovia_app_old.db",
				null, 17, R.raw.ormlite_config);
		// ServerConfig.databaseLanguage is static and is set from the app resources on every
		// construction.
		ServerConfig.databaseLanguage = GlobalState.getInstance().getApplicationContext()
				.getResources().getString(R.string.database_language);
		if (initialize()) {
			sharedDBHelper = this;
		}
	}

	/**
	 * Creates the helper on first use and keeps it, blocking while the DAOs are created. A failed
	 * initialize still leaves the new instance stored here, with any DAOs not yet created left
	 * null.
	 */
	public static DatabaseHelper getInstance() {
		if (sharedDBHelper == null) {
			sharedDBHelper = new DatabaseHelper();
		}
		return sharedDBHelper;
	}

	/**
	 * Called by SQLiteOpenHelper when the file has no schema yet, and also by onUpgrade's rebuild;
	 * creates one table per entity class. An SQLException is only logged, so a failure part-way
	 * leaves just the tables created before it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {

			TableUtils.createTable(connectionSource, Activity.class);
			TableUtils.createTable(connectionSource, Address.class);
			TableUtils.createTable(connectionSource, Anamnese.class);
			TableUtils.createTable(connectionSource, AnamneseDiseas.class);
			TableUtils.createTable(connectionSource, AnamneseDrugs.class);
			TableUtils
					.createTable(connectionSource, AnamneseLongtermGoals.class);
			TableUtils.createTable(connectionSource,
					AnamnesePhysicalAilment.class);
			TableUtils.createTable(connectionSource,
					AnamneseShorttermGoals.class);
			TableUtils.createTable(connectionSource,
					AnamneseTrainingMethod.class);
			TableUtils.createTable(connectionSource, Angle.class);
			TableUtils.createTable(connectionSource, Authority.class);
			TableUtils.createTable(connectionSource, BodyData.class);
			TableUtils.createTable(connectionSource, BodySegment.class);
			TableUtils.createTable(connectionSource, Company.class);
			TableUtils.createTable(connectionSource, CompanyEquipment.class);
			TableUtils.createTable(connectionSource, Configuration.class);
			TableUtils.createTable(connectionSource, ConfigurationSetting.class);
			TableUtils.createTable(connectionSource, ConfigurationValue.class);
			TableUtils.createTable(connectionSource, Country.class);
			TableUtils.createTable(connectionSource, Cycle.class);
			TableUtils.createTable(connectionSource, CycleDay.class);
			TableUtils.createTable(connectionSource, Device.class);
			TableUtils.createTable(connectionSource, Diseas.class);
			TableUtils.createTable(connectionSource, Drug.class);
			TableUtils.createTable(connectionSource, Equipment.class);
			TableUtils.createTable(connectionSource, Exercise.class);
			TableUtils.createTable(connectionSource, ExerciseEquipment.class);
			TableUtils.createTable(connectionSource, ExerciseCategory.class);
			TableUtils.createTable(connectionSource, ExerciseMuscle.class);
			TableUtils.createTable(connectionSource,
					ExerciseSensorPosition.class);
			TableUtils.createTable(connectionSource,
					ExerciseSpecification.class);
			TableUtils.createTable(connectionSource, ExerciseSpeed.class);
			TableUtils.createTable(connectionSource, Firmware.class);
			TableUtils.createTable(connectionSource, Gym.class);
			TableUtils.createTable(connectionSource, GymEquipment.class);
			TableUtils.createTable(connectionSource, GymUser.class);
			TableUtils.createTable(connectionSource, GymWorkout.class);
			TableUtils.createTable(connectionSource, LanguageString.class);
			TableUtils.createTable(connectionSource, Muscle.class);
			TableUtils.createTable(connectionSource, PhysicalAilment.class);
			TableUtils.createTable(connectionSource, PlannedExercise.class);
			TableUtils.createTable(connectionSource, Relation.class);
			TableUtils.createTable(connectionSource, Repetition.class);
			TableUtils.createTable(connectionSource, Schedule.class);
			TableUtils.createTable(connectionSource, Sensor.class);
			TableUtils.createTable(connectionSource, SensorPosition.class);
			TableUtils.createTable(connectionSource, Set.class);
			TableUtils.createTable(connectionSource, SubBodySegment.class);
			TableUtils.createTable(connectionSource, Ticket.class);
			TableUtils.createTable(connectionSource, TrainingGoal.class);
			TableUtils.createTable(connectionSource, TrainingMethod.class);
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, UserCycle.class);
			TableUtils.createTable(connectionSource, UserRoles.class);
			TableUtils.createTable(connectionSource, UserWorkout.class);
			TableUtils.createTable(connectionSource, Workout.class);
			TableUtils.createTable(connectionSource, ExerciseLog.class);
			TableUtils.createTable(connectionSource, PlannedExerciseLog.class);
			TableUtils.createTable(connectionSource, RepetitionLog.class);
			TableUtils.createTable(connectionSource, SetLog.class);
			TableUtils.createTable(connectionSource, WorkoutLog.class);

		} catch (SQLException e) {
			AppLog.errorWithCause(DatabaseHelper.class.getName(),
					"Unable to create databases", e);

		}
	}

    /**
     * Migrates from oldVersion in two switch passes, both relying on case fall-through. The first
     * pass applies structural changes from the old version's case to the end of its chain, and the
     * second applies content changes the same way. Old versions without a case, such as 3 to 8,
     * hit default in the first pass, which rebuilds everything and returns. Only SQLException is
     * caught, logged and reported.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database,
	    final ConnectionSource source, final int oldVersion, final int newVersion) {

	try {
	    AppLog.info("DATABASE UPGRADE", "Old Version: " + oldVersion);
	    AppLog.debug("DatabaseHelper", "Old DB Version: " + oldVersion);
	    switch (oldVersion) {

	    // There is no break until after case 15, so version 2 runs every structural step below.
	    // Example: oldVersion 9 starts at case 9 and then also runs cases 10 to 15.
	    case 2:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 2 to version 9, making structural changes");
		// SQLite's ALTER TABLE adds one column per statement, and the new column holds NULL on
		// every existing row.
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
		// Copies the old forename and surname columns into the new firstName and lastName columns
		// on every user row.
		this.userDao
			.executeRaw("UPDATE user SET firstName = forename");
		this.userDao
			.executeRaw("UPDATE user SET lastName = surname");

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
		// The Set entity is stored in the table named series.
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN platformID BIGINT");
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN calculated SMALLINT");

		// onCreate does not run during an upgrade, so the log tables and the schedule table are
		// created here for databases coming from version 2.
		TableUtils.createTable(source, ExerciseLog.class);
		TableUtils.createTable(source, PlannedExerciseLog.class);
		TableUtils.createTable(source, RepetitionLog.class);
		TableUtils.createTable(source, SetLog.class);
		TableUtils.createTable(source, WorkoutLog.class);
		TableUtils.createTable(source, Schedule.class);

	    // Adds the weight factor to specifications and the body weight and co-set columns to
	    // series; falls through to case 10.
	    case 9:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 9 to version 10, making structural changes");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN weightFactor BIGINT");
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN bodyWeight BIGINT");
		this.setDao
			.executeRaw("ALTER TABLE 'series' ADD COLUMN coSet_id BIGINT");

	    // newVersion is used only in the log text. This case adds the workout image, source and
	    // standard type columns and more specification text columns.
	    case 10:
		AppLog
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
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 11 to version " + newVersion
					+ ", making structural changes");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN trackable SMALLINT");
		this.exerciseSpecificationDao
			.executeRaw("ALTER TABLE 'exerciseSpecification' ADD COLUMN lowerROMLimit DOUBLE");

	    // Version 12 has no structural step of its own and falls through.
	    case 12:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 12 to version " + newVersion
					+ ", making structural changes");

	    case 13:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 13 to version " + newVersion
					+ ", making structural changes");
		// Dropping with ignoreErrors true tolerates a missing table. The table is then recreated
		// empty, so all stored exercise specifications are gone.
		TableUtils.dropTable(source, ExerciseSpecification.class, true);
		TableUtils.createTable(source, ExerciseSpecification.class);

		// Clears the user id and the last update time stored in preferences.
		GlobalState.getInstance().getPrefManager().setUserId(0L);
		GlobalState.getInstance().getPrefManager().setLastUpdate(0L);

	    case 14:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 14 to version " + newVersion
					+ ", making structural changes");
		// The schedule table is rebuilt empty, and the repetition table gains the modified column
		// that validateRepetitions later filters on.
		TableUtils.dropTable(source, Schedule.class, true);
		TableUtils.createTable(source, Schedule.class);

		this.repetitionDao
			.executeRaw("ALTER TABLE 'repetition' ADD COLUMN modified SMALLINT");

	    case 15:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 15 to version " + newVersion
					+ ", making structural changes");

		// Each catalog table is dropped and recreated empty. The preference reset that follows
		// clears the stored user id and the last update time again.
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

		GlobalState.getInstance().getPrefManager().setUserId(0L);
		GlobalState.getInstance().getPrefManager().setLastUpdate(0L);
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

		// Further tables are recreated empty, among them address, anamnese and body data, so the
		// stored profile rows are lost as well as the catalog.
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

		// Clears the stored user id once more. This break ends the structural pass for every
		// version from 2 to 15.
		GlobalState.getInstance().getPrefManager().setUserId(0L);
		break;

	    // Version 16 needs no structural change.
	    case 16:
		break;

	    // Any other old version is rebuilt from scratch: every table is dropped, onCreate creates
	    // them again and the method returns, so the content pass below never runs for it.
	    default:
		AppLog.warning("DatabaseHelper",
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
		GlobalState.getInstance().getPrefManager().setUserId(0L);
		return;
	    }

	    // Reached after the structural pass for versions 2 to 16. The text names version 16
	    // whatever oldVersion was.
	    AppLog.info("DatabaseHelper",
		    "Updating from db version 16 to version " + newVersion
			    + ", no structural changes needed");

	    // Second pass, again with fall-through: content changes for the old version and every
	    // later one, ending with the break in case 16.
	    switch (oldVersion) {

	    case 2:
		AppLog.info("DatabaseHelper",
			"Updating from db version 2 to version 9, making content changes");
		// Marks every existing workout finished, with creator "me", the current time as start
		// date, missing data set and a workout time of 10000, and adds an INSERTED log for it with
		// platform id 0.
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

		// Planned exercises are marked finished and logged as INSERTED in the same way.
		Iterator<PlannedExercise> exiter = this.plannedExerciseDao
			.iterator();
		while (exiter.hasNext()) {
		    PlannedExercise ex = exiter.next();
		    ex.setFinished(true);
		    this.plannedExerciseDao.update(ex);
		    this.plannedExerciseLogDao.create(new PlannedExerciseLog(
			    ex.getId(), 0, LogType.INSERTED));
		}
		// Exercises are only logged as INSERTED; their rows are not changed.
		Iterator<Exercise> exiter2 = this.exerciseDao.iterator();
		while (exiter2.hasNext()) {
		    Exercise ex = exiter2.next();
		    this.exerciseLogDao.create(new ExerciseLog(ex.getId(), 0,
			    LogType.INSERTED));
		}
		// Sets are marked done and logged as INSERTED.
		Iterator<Set> iseter = this.setDao.iterator();
		while (iseter.hasNext()) {
		    Set ex = iseter.next();
		    ex.setDone(true);
		    this.setDao.update(ex);
		    this.setLogDao.create(new SetLog(ex.getId(), 0,
			    LogType.INSERTED));
		}

		// Every repetition row is deleted, and no log is written for them.
		Iterator<Repetition> repiter = this.repetitionDao.iterator();
		while (repiter.hasNext()) {
		    Repetition ex = repiter.next();
		    this.repetitionDao.delete(ex);
		}
	    // Version 9 has no content step and falls through.
	    case 9:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 9 to version 10, no content changes needed");

	    case 10:
		AppLog.info("DatabaseHelper",
			"Updating from db version 10 to version " + newVersion
				+ ", making content changes");

		// Every workout gets NONE as its source and as its standard type, filling the columns
		// added in the structural pass for version 10.
		Iterator<Workout> workoutiter2 = this.workoutDao.iterator();
		while (workoutiter2.hasNext()) {
		    Workout wo = workoutiter2.next();
		    wo.setWorkoutSource(WorkoutSource.NONE);
		    wo.setStandardType(StandardWorkoutType.NONE);
		    this.workoutDao.update(wo);
		}

	    case 11:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 11 to version " + newVersion
					+ ", no content changes needed");

	    case 12:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 12 to version " + newVersion
					+ ", no content changes needed");

	    case 13:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 13 to version " + newVersion
					+ ", no content changes needed");

	    case 14:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 14 to version " + newVersion
					+ ", no content changes needed");
	    case 15:
		AppLog
			.info("DatabaseHelper",
				"Updating from db version 15 to version " + newVersion
					+ ", making content changes");

		// Sets the account type of the user whose platform id is kept in preferences: FACEBOOK if
		// such an account exists, otherwise EMAIL, otherwise NONE. A stored id of -1 skips this
		// step, and a match count other than one is reported instead.
		long userid = GlobalState.getInstance().getPrefManager().getUserId();
		if (userid != -1) {
		    List<User> users = this.userDao.queryForEq(
			    "platformID", userid);
		    if (users.size() == 1) {
			User user = users.get(0);
			de.bravovia.android.a.user.UserManager accounts = de.bravovia.android.a.user.UserManager.getInstance();
			user.setAccountType(accounts.findAccount(AccountType.FACEBOOK) != null ? AccountType.FACEBOOK
					: accounts.findAccount(AccountType.EMAIL) != null ? AccountType.EMAIL : AccountType.NONE);
			this.userDao.update(user);
		    } else {
			ErrorReporter
				.report(new IndexOutOfBoundsException(
					"Expected one user, found: "
						+ users.size()), false);
		    }
		}
	    // Copies name into loc_name. The separate try means a missing name column only logs a
	    // warning, and the upgrade still ends normally.
	    case 16:
		AppLog.info("DatabaseHelper",
			"Updating from db version 16 to version " + newVersion
				+ ", making content changes");
		try {
		    this.workoutDao
			    .executeRaw("UPDATE workout SET loc_name=name");
		} catch (Exception e) {
		    AppLog
			    .warning("DatabaseHelper",
				    "Did not find name column, Ok when having a fresh install of db ver 16 instead of upgrade");
		}
		break;
	    // Every version that reaches this switch has a case above, so this default only returns.
	    default:
		return;
	    }
	} catch (SQLException e) {
	    AppLog.errorWithCause(DatabaseHelper.class.getName(),
		    "Unable to upgrade database", e);
	    ErrorReporter.report(e, false);
	}
    }

    /**
     * Runs DaoCreator and blocks on get() until it finishes. Any failure, including an interrupted
     * wait, is swallowed and yields false.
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

    /**
     * Gets the writable SQLite database instance.
     * 
     * @return the writable SQLite database instance
     */
    private SQLiteDatabase getDBWriteInstance() {
	// The first call opens the database through SQLiteOpenHelper, which can run onCreate or
	// onUpgrade; later calls reuse the same handle.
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
	// Opened on first use and then reused like the write handle.
	if (this.dbr == null) {
	    this.dbr = getReadableDatabase();
	}
	return this.dbr;
    }

	/**
	 * Imports catalog tables in a fixed order, with the progress callback run after each one. A
	 * null result does nothing and reports nothing. The looper may be null.
	 */
	public void insertExerciseCatalogDataFromJSONToDatabase(final JSONObject result, Runnable loadingIndicatorLooper) throws Exception {
		// dataChanged collects the manage results; each is true only when its section had entries
		// and was written.
		boolean dataChanged = false;
		if (result != null) {
			try {
				JSONObject object = result.getJSONObject("result");
				long startTime = System.currentTimeMillis();
				// Order matters: categories come before specifications, which are resolved against
				// a map of stored categories, and body segments come before sub body segments,
				// which come before muscles, each resolving its parent from the table written just
				// before.
				dataChanged |= manageExerciseCategoryUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageBodySegmentUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageSubBodySegmentUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageEquipmentUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageExerciseSpecificationUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageMuscleUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				// The mapping tables follow their inputs: exercise muscles need muscles and
				// specifications, exercise equipment needs equipment and specifications, and
				// specification sensor positions need sensor positions.
				dataChanged |= manageExerciseMuscleUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageExerciseEquipmentUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageSensorPositionUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				dataChanged |= manageExerciseSpecificationSensorPositionUpdates(object);
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}

				// One more progress tick after the ten tables, so the looper runs eleven times in
				// all.
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				// The flag stays raised once raised: a run with no changes does not clear a need
				// signalled earlier.
				setCatalogUpdateNeeded(getCatalogUpdateNeeded() || dataChanged);
				AppLog.info(
						"DatabaseHelper",
						"All data written, took "
								+ ((System.currentTimeMillis() - startTime) / 1000d)
								+ "secs");
			} catch (Exception e) {
				// A failure in any table is tracked as a catalog update error and rethrown. Tables
				// written before it keep their data, since each one committed its own transaction.
				new AnalyticsReporterImpl(GlobalState.getInstance()).trackEvent(AnalyticsEvent.SYNCHRONIZATION,
						ResultCode.ERROR_CATALOG_UPDATE);
				throw e;
			}
		}
	}

	/**
	 * Applies one server delta in the order goals, cycles, gyms, workouts, planned exercises,
	 * exercises, sets and schedules, so each child finds its parent. Everything runs in one outer
	 * transaction that the sections' own transactions nest inside, and Android commits nothing
	 * unless the outer one is marked successful. Unlike the catalog import, the looper must not be
	 * null here.
	 */
	public boolean insertServerUpdates(final JSONObject result,
			Runnable loadingIndicatorLooper) throws Exception {
		boolean success = true;
		if (result != null) {
			// begin transaction
			beginTransaction();
			try {
				// Cleared up front; setExerciseValues raises it again if an exercise names an
				// unknown specification.
				setCatalogUpdateNeeded(false);
				// Fresh parent caches for this update. writtenReps is not reset, because no
				// repetitions are imported here.
				writtenWorkouts = new TreeSet<Workout>();
				writtenPlannedExercises = new TreeSet<PlannedExercise>();
				writtenExercises = new TreeSet<Exercise>();
				writtenSets = new TreeSet<Set>();
				// write goals to db
				loadingIndicatorLooper.run();
				// success is and-ed with each result. Every manage method used here returns true
				// or throws, so a failure arrives at the catch rather than as false.
				success &= manageTrainingGoalUpdates(result);
				// write cycles to db
				loadingIndicatorLooper.run();
				success &= manageCycleUpdates(result);
				// write gym to db
				loadingIndicatorLooper.run();
				success &= manageGymUpdates(result);
				// write workouts to db
				loadingIndicatorLooper.run();
				success &= manageWorkoutUpdates(result);
				// write planned exercises to db
				loadingIndicatorLooper.run();
				success &= managePlannedExerciseUpdates(result);
				// write exercises to db
				loadingIndicatorLooper.run();
				success &= manageExerciseUpdates(result);
				// write sets to db
				loadingIndicatorLooper.run();
				success &= manageSetUpdates(result);
				// write schedule entries to db
				loadingIndicatorLooper.run();
				success &= manageScheduleUpdates(result);
				loadingIndicatorLooper.run();
				// Only a fully successful run marks the outer transaction; otherwise
				// endTransaction rolls back every nested section.
				if (success) {
					setTransactionSuccessful();
				}
			} catch (Exception cause) {
				throw cause;
			} finally {
				endTransaction();
			}
		}
		return success;
	}

	/**
	 * Imports the standard workouts with their planned exercises, exercises and sets in one
	 * transaction, matching rows by platformID. Each table is written inside callBatchTasks, and
	 * children are linked to parents through the written sets, so the four blocks must stay in
	 * this order. The method returns true or throws.
	 */
	public boolean insertStandardWorkouts(final JSONObject result)
			throws Exception {
		writtenWorkouts = new TreeSet<Workout>();
		writtenPlannedExercises = new TreeSet<PlannedExercise>();
		writtenExercises = new TreeSet<Exercise>();
		writtenSets = new TreeSet<Set>();
		try {
			// begin transaction
			getDBWriteInstance().beginTransaction();
			// write Workout
			workoutDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Read before any write. After the loop and removeAll it holds exactly the
					// standard workouts the server no longer sends.
					List<Workout> allStandardWorkouts = workoutDao
							.queryForEq("standardType",
									StandardWorkoutType.STANDARD);
					int updatedCount = 0;
					int insertedCount = 0;
					JSONArray jobsArray = result.getJSONArray("workout");
					final int jobLength = jobsArray.length();
					for (int i = 0; i < jobLength; i++) {
						JSONObject object = (JSONObject) jobsArray.get(i);
						long platformID = object.getLong("id");
						List<Workout> list = workoutDao.queryForEq(
								"platformID", platformID);
						if (list.size() > 0) {
							// A duplicate platformID is only logged, and the first row is the one
							// updated.
							if (list.size() > 1) {
								AppLog
										.error("DatabaseHelper",
												"Have more than one Workout for one platformID!");
							}
							Workout dbObj = list.get(0);
							setWorkoutValues(dbObj,
									StandardWorkoutType.STANDARD, object);
							workoutDao.update(dbObj);
							writtenWorkouts.add(dbObj);
							updatedCount++;
						} else {
							saveWorkoutFromUpdate(object,
									StandardWorkoutType.STANDARD);
							insertedCount++;
						}
					}
					// removeAll checks membership with the TreeSet's compareTo. Example: local
					// standard workouts A, B and C with the server sending A and D updates A,
					// inserts D and marks B and C DELETED, which gives deletedCount 2.
					allStandardWorkouts.removeAll(writtenWorkouts);
					final int deletedCount = allStandardWorkouts.size();
					for (Workout workout : allStandardWorkouts) {
						// Dropped standard workouts are hidden by visibility; their rows stay in
						// the table.
						workout.setVisibility(Visibility.DELETED);
						workoutDao.update(workout);
					}
					AppLog.info("DatabaseHelper",
							"Standard Workout written, inserted: "
									+ insertedCount + ", updated: "
									+ updatedCount + ", deleted: "
									+ deletedCount);
					return null;
				}
			});

			// write PlannedExercise
			plannedExerciseDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int updatedCount = 0;
					int insertedCount = 0;
					JSONArray platformIDsArray = result
							.getJSONArray("planned_exercise");

					final int pechLength = platformIDsArray.length();
					for (int i = 0; i < pechLength; i++) {
						JSONObject object = (JSONObject) platformIDsArray
								.get(i);
						long platformID = object.getLong("id");
						List<PlannedExercise> list = plannedExerciseDao
								.queryForEq("platformID", platformID);

						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog
										.error("DatabaseHelper",
												"Have more than one PlannedExercise for one platformID!");
							}
							PlannedExercise dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							plannedExerciseDao.update(dbObj);
							writtenPlannedExercises.add(dbObj);
							updatedCount++;
						} else {
							savePlannedExerciseFromUpdate(object);
							insertedCount++;
						}
					}
					// Planned exercises, exercises and sets in this import are never deleted, so
					// the log always reports 0 for them.
					AppLog.info(
							"DatabaseHelper",
							"Standard PlannedExercise written, inserted: "
									+ insertedCount + ", updated: "
									+ updatedCount + ", deleted: " + 0);
					return null;
				}
			});

			// write Exercise
			exerciseDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int updatedCount = 0;
					int insertedCount = 0;
					final JSONArray exerciseArray = result
							.getJSONArray("exercise");
					final int exerciseLength = exerciseArray.length();
					for (int i = 0; i < exerciseLength; i++) {
						JSONObject object = (JSONObject) exerciseArray.get(i);
						long platformID = object.getLong("id");
						List<Exercise> list = exerciseDao.queryForEq(
								"platformID", platformID);
						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog
										.error("DatabaseHelper",
												"Have more than one Exercise for one platformID!");
							}
							Exercise dbObj = list.get(0);
							setExerciseValues(dbObj, object);
							exerciseDao.update(dbObj);
							writtenExercises.add(dbObj);
							updatedCount++;
						} else {
							saveExerciseFromUpdate(object);
							insertedCount++;
						}
					}
					AppLog.info("DatabaseHelper",
							"Standard Exercise written, inserted: "
									+ insertedCount + ", updated: "
									+ updatedCount + ", deleted: " + 0);
					return null;
				}
			});

			// write Set
			setDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int updatedCount = 0;
					int insertedCount = 0;
					final JSONArray setsArray = result.getJSONArray("set");
					final int setLength = setsArray.length();
					for (int i = 0; i < setLength; i++) {
						JSONObject object = (JSONObject) setsArray.get(i);
						long platformID = object.getLong("id");
						List<Set> list = setDao.queryForEq("platformID",
								platformID);
						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog.error("DatabaseHelper",
										"Have more than one Set for one platformID!");
							}
							Set dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							setDao.update(dbObj);
							writtenSets.add(dbObj);
							updatedCount++;
						} else {
							saveSetFromUpdate(object);
							insertedCount++;
						}
					}
					AppLog.info("DatabaseHelper",
							"Standard Set written, inserted: " + insertedCount
									+ ", updated: " + updatedCount
									+ ", deleted: " + 0);
					return null;
				}
			});
			// Marked only after all four batches succeed. An exception is reported and rethrown,
			// and the finally block then rolls everything back.
			getDBWriteInstance().setTransactionSuccessful();
			AppLog
					.info("DatabaseHelper",
							"Set StandardWorkout write transaction successful");
		} catch (Exception cause) {
			ErrorReporter.report(cause, false);
			throw cause;
		} finally {
			getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Imports past workouts down to repetitions in one transaction, matching every level by
	 * platformID and updating or inserting. Unlike the standard import it deletes nothing. It ends
	 * by recomputing the aggregated data of every set it touched.
	 */
	public boolean insertHistoryWorkouts(final JSONObject result)
			throws Exception {
		writtenWorkouts = new TreeSet<Workout>();
		writtenPlannedExercises = new TreeSet<PlannedExercise>();
		writtenExercises = new TreeSet<Exercise>();
		writtenSets = new TreeSet<Set>();
		// All five parent caches start empty, including writtenReps, which saveRepFromUpdate
		// fills.
		writtenReps = new TreeSet<Repetition>();
		try {
			// begin transaction
			getDBWriteInstance().beginTransaction();
			// write Workout
			workoutDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					JSONArray jobsArray = result.getJSONArray("workout");
					final int jobLength = jobsArray.length();
					int updatedCount = 0;
					int insertedCount = 0;
					for (int i = 0; i < jobLength; i++) {
						JSONObject object = (JSONObject) jobsArray.get(i);

						long platformID = object.getLong("id");
						List<Workout> list = workoutDao.queryForEq(
								"platformID", platformID);
						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog
										.error("DatabaseHelper",
												"History: Have more than one Workout for one platformID!");
							}
							Workout dbObj = list.get(0);
							// History workouts are stored with standard type NONE.
							setWorkoutValues(dbObj, StandardWorkoutType.NONE,
									object);
							workoutDao.update(dbObj);
							writtenWorkouts.add(dbObj);
							updatedCount++;
							AppLog.info("DatabaseHelper",
									"Updated HistoryWorkout");
						} else {
							saveWorkoutFromUpdate(object,
									StandardWorkoutType.NONE);
							AppLog.info("DatabaseHelper",
									"Inserted HistoryWorkout");
							insertedCount++;
						}
					}
					AppLog.info("DatabaseHelper",
							"Workout written, " + "inserted: " + insertedCount);
					return null;
				}
			});

			// write PlannedExercise
			plannedExerciseDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int updatedCount = 0;
					int insertedCount = 0;
					JSONArray platformIDsArray = result
							.getJSONArray("planned_exercise");

					final int pechLength = platformIDsArray.length();
					for (int i = 0; i < pechLength; i++) {
						JSONObject object = (JSONObject) platformIDsArray
								.get(i);
						long platformID = object.getLong("id");
						List<PlannedExercise> list = plannedExerciseDao
								.queryForEq("platformID", platformID);

						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog
										.error("DatabaseHelper",
												"History: Have more than one PlannedExercise for one platformID!");
							}
							PlannedExercise dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							plannedExerciseDao.update(dbObj);
							writtenPlannedExercises.add(dbObj);
							updatedCount++;
							AppLog.info("DatabaseHelper",
									"Updated HistoryWorkout's PlannedExercise");
						} else {
							savePlannedExerciseFromUpdate(object);
							AppLog.info("DatabaseHelper",
									"Inserted HistoryWorkout's PlannedExercise");
							insertedCount++;
						}
					}
					AppLog.info("DatabaseHelper",
							"PlannedExercise written, " + "inserted: "
									+ insertedCount + ", updated: "
									+ updatedCount);
					return null;
				}
			});

			// write Exercise
			exerciseDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int updatedCount = 0;
					int insertedCount = 0;
					final JSONArray exerciseArray = result
							.getJSONArray("exercise");
					final int exerciseLength = exerciseArray.length();
					for (int i = 0; i < exerciseLength; i++) {
						JSONObject object = (JSONObject) exerciseArray.get(i);
						long platformID = object.getLong("id");
						List<Exercise> list = exerciseDao.queryForEq(
								"platformID", platformID);
						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog
										.error("DatabaseHelper",
												"History: Have more than one Exercise for one platformID!");
							}
							Exercise dbObj = list.get(0);
							setExerciseValues(dbObj, object);
							exerciseDao.update(dbObj);
							writtenExercises.add(dbObj);
							updatedCount++;
							AppLog.info("DatabaseHelper",
									"Updated HistoryWorkout's Exercise");
						} else {
							saveExerciseFromUpdate(object);
							AppLog.info("DatabaseHelper",
									"Inserted HistoryWorkout's Exercise");
							insertedCount++;
						}
					}
					AppLog.info("DatabaseHelper", "Exercise written, "
							+ "inserted: " + insertedCount + ", updated: "
							+ updatedCount);
					return null;
				}
			});

			// write Set
			setDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int updatedCount = 0;
					int insertedCount = 0;
					final JSONArray setsArray = result.getJSONArray("set");
					final int setLength = setsArray.length();
					for (int i = 0; i < setLength; i++) {
						JSONObject object = (JSONObject) setsArray.get(i);
						long platformID = object.getLong("id");
						List<Set> list = setDao.queryForEq("platformID",
								platformID);
						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog.error("DatabaseHelper",
										"History: Have more than one Set for one platformID!");
							}
							Set dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							setDao.update(dbObj);
							writtenSets.add(dbObj);
							updatedCount++;
							AppLog.info("DatabaseHelper",
									"Updated HistoryWorkout's Set");
						} else {
							saveSetFromUpdate(object);
							AppLog.info("DatabaseHelper",
									"Inserted HistoryWorkout's Set");
							insertedCount++;
						}
					}
					AppLog
							.info("DatabaseHelper", "Set written, inserted: "
									+ insertedCount + ", updated: "
									+ updatedCount);
					return null;
				}
			});

			// write Repetition
			repetitionDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int updatedCount = 0;
					int insertedCount = 0;
					final JSONArray repsArray = result
							.getJSONArray("repetition");
					final int repLength = repsArray.length();
					for (int i = 0; i < repLength; i++) {
						JSONObject object = (JSONObject) repsArray.get(i);
						long platformID = object.getLong("id");
						List<Repetition> list = repetitionDao.queryForEq(
								"platformID", platformID);
						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLog
										.error("DatabaseHelper",
												"History: Have more than one Repetition for one platformID!");
							}
							Repetition dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							repetitionDao.update(dbObj);
							writtenReps.add(dbObj);
							updatedCount++;
							AppLog.info("DatabaseHelper",
									"Updated HistoryWorkout's Repetition");
						} else {
							// A new repetition is attached to its set by saveRepFromUpdate, which
							// also writes that set.
							saveRepFromUpdate(object);
							AppLog.info("DatabaseHelper",
									"Inserted HistoryWorkout's Repetition");
							insertedCount++;
						}
					}
					AppLog.info("DatabaseHelper", "Repetition written, "
							+ "inserted: " + insertedCount + ", updated: "
							+ updatedCount);
					return null;
				}
			});

			// recalculate the aggregated data of every written set
			setDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// writtenSets also holds sets that were only fetched as parents of
					// repetitions, so those are recomputed too.
					for (Set set : writtenSets) {
						set.calculateSetData();
					}
					return null;
				}
			});
			getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper",
					"Set HistoryWorkout write transaction successful");
		} catch (Exception cause) {
			ErrorReporter.report(cause, false);
			throw cause;
		} finally {
			getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Applies the workout section in its own transaction. It inserts unknown platform ids, updates
	 * known ones (creating rows sent as updated but missing locally) and handles deletes. A
	 * finished workout that the server deletes is kept and turned back into an unsynced local
	 * insert.
	 */
	private boolean manageWorkoutUpdates(final JSONObject result)
			throws Exception {
		try {
			// begin transaction
			getDBWriteInstance().beginTransaction();
			// workout updates
			workoutDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// inserted workouts first
					JSONArray insertArray = result.getJSONObject("workout")
							.getJSONArray("inserted");
					final int insertLength = insertArray.length();
					for (int i = 0, length = insertArray.length(); i < length; i++) {
						JSONObject object = (JSONObject) insertArray.get(i);
						long id = object.getLong("id");
						List<Workout> list = workoutDao.queryForEq(
								"platformID", id);
						// A known platform id in the inserted array is skipped, not updated.
						if (list.size() > 0) {
							AppLog
									.debug("DatabaseHelper",
											"Server tries to insert workout with platformID: "
													+ id
													+ " which is already known");
						} else {
							saveWorkoutFromUpdate(object,
									StandardWorkoutType.NONE);
						}
					}
					final JSONArray updateArray = result.getJSONObject(
							"workout").getJSONArray("updated");
					final int updateLength = updateArray.length();
					for (int i = 0, length = updateArray.length(); i < length; i++) {
						JSONObject object = (JSONObject) updateArray.get(i);
						long id = object.getLong("id");
						List<Workout> list = workoutDao.queryForEq(
								"platformID", id);
						// Exactly one match is updated, no match is inserted as new, and several
						// matches are only logged.
						if (list.size() == 1) {
							workoutDao.update(setWorkoutValues(list.get(0),
									StandardWorkoutType.NONE, object));
						} else if (list.size() == 0) {
							saveWorkoutFromUpdate(object,
									StandardWorkoutType.NONE);
							AppLog
									.debug("DatabaseHelper",
											"Server tries to update workout with platformID: "
													+ id
													+ " "
													+ "which is unknown to local database");
						} else {
							AppLog
									.error("DatabaseHelper",
											"Server tries to update workout with platformID: "
													+ id + " which was found "
													+ list.size()
													+ " times in the local db");
						}
					}
					final JSONArray deleteArray = result.getJSONObject(
							"workout").getJSONArray("deleted");
					final int deleteLength = deleteArray.length();
					for (int i = 0, length = deleteArray.length(); i < length; i++) {
						// The deleted array holds bare platform ids, not objects.
						long id = deleteArray.getLong(i);
						List<Workout> list = workoutDao.queryForEq(
								"platformID", id);
						if (list.size() == 1) {
							Workout workout = list.get(0);
							// The old logs are found by the workout's platform id before it is
							// cleared. The new INSERTED log uses the local id and platform id 0.
							// Example: a finished workout with local id 5 and platform id 900
							// loses its logs for 900 and gets an INSERTED log for 5 with platform
							// 0.
							if (workout.getIsFinished()) {
								List<WorkoutLog> workoutLogs = workoutLogDao
										.queryForEq("platformID",
												workout.getPlatformID());
								workoutLogDao.delete(workoutLogs);
								WorkoutLog workoutLog = new WorkoutLog(
										workout.getId(), 0L, LogType.INSERTED);
								workout.setPlatformID(0L);
								workoutDao.update(workout);
								workoutLogDao.create(workoutLog);
								AppLog
										.info("DatabaseHelper",
												"Moved Workout form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");
							} else {
								// An unfinished workout is deleted by its local id, with no log.
								workoutDao.deleteById(workout.getId());
							}
						} else if (list.size() == 0) {
							AppLog
									.debug("DatabaseHelper",
											"Server tries to delete workout with platformID: "
													+ id
													+ " which is "
													+ "unknown to local database");
						} else {
							AppLog
									.error("DatabaseHelper",
											"Server tries to delete workout with platformID: "
													+ id
													+ " which is found "
													+ list.size()
													+ " times in local db ");
						}
					}
					AppLog.info("DatabaseHelper", "Workout written, "
							+ "inserted: " + insertLength + ", updated: "
							+ updateLength + ", deleted: " + deleteLength);
					return null;
				}
			});
			getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper",
					"Set workout write transaction successful");
		} catch (Exception cause) {
			ErrorReporter.report(cause, false);
			throw cause;
		} finally {
			getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Builds a workout from JSON together with its training goal and stores it with
	 * createOrUpdate. It gives the workout an empty exercises collection and caches it in
	 * writtenWorkouts, so planned exercises of the same update find it without a query.
	 */
	private void saveWorkoutFromUpdate(JSONObject objectJson, StandardWorkoutType swt) throws SQLException, JSONException
	{
		final Workout tempWorkout = new Workout();
		TrainingGoal trainingGoal;
		try
		{
			// The goal is looked up by primary key. An unknown id makes queryForId return null,
			// and an SQL error is also turned into null.
			trainingGoal = this.trainingGoalDao.queryForId(objectJson.getLong("training_goal"));
		}
		catch (final SQLException e)
		{
			AppLog.info("DatabaseHelper", "training_goal for workout was null");
			trainingGoal = null;
		}
		final Workout workout = tempWorkout.fromJSON(objectJson, swt, trainingGoal);
		this.workoutDao.createOrUpdate(workout);
		// Sets up the exercises collection on the new object, so children can be added to it.
		this.workoutDao.assignEmptyForeignCollection(workout, "exercises");
		this.writtenWorkouts.add(workout);
	}

	/**
	 * Applies the planned_exercise section with the workout rules: skip known inserts, update or
	 * create on update, delete by platform id. A planned exercise whose workout is finished is
	 * kept and re-logged as INSERTED with platform id 0.
	 */
	private boolean managePlannedExerciseUpdates(final JSONObject updateJSONObj) throws Exception
	{
		try
		{
			this.getDBWriteInstance().beginTransaction();
			this.plannedExerciseDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception
				{
					// The result is discarded; the workout DAO has its object cache enabled, and
					// this query fills it.
					DatabaseHelper.this.workoutDao.queryForAll();
					final JSONArray inserts = updateJSONObj.getJSONObject("planned_exercise").getJSONArray("inserted");
					final int insertTotal = inserts.length();
					for (int i = 0, m = inserts.length(); i < m; i++)
					{
						final JSONObject insObj = (JSONObject) inserts.get(i); // entity
																				// to
																				// insert
						final long pfID = insObj.getLong("id"); // platformID
								
						final List<PlannedExercise> exsList = DatabaseHelper.this.plannedExerciseDao.queryForEq("platformID", pfID); // check
																																			// if
																																			// an
																																			// entity
																																			// with
																																			// same
																																			// pf
																																			// ID
																																			// is
																																			// known
																																			// to
																																			// the
																																			// local
																																			// db
						if (exsList.size() > 0)
						{
							AppLog.warning("DatabaseHelper",
									"Server tries to insert PlannedExercise with platformID: " + pfID
											+ " which is already known");
							// A known platform id in the inserted array is skipped with a warning.
							continue;
						}
						else
						{
							savePlannedExerciseFromUpdate(insObj); // Save
																	// entity
																	// with
																	// relations
						}
					}

					final JSONArray updates = updateJSONObj.getJSONObject("planned_exercise").getJSONArray("updated"); // get
																																			// Array
																																			// of
																																			// updated
																																			// items
					final int updateTotal = updates.length();
					for (int i = 0, m = updates.length(); i < m; i++)
					{
						final JSONObject updObj = (JSONObject) updates.get(i); // entity
																					// to
																					// update
						final long pfID = updObj.getLong("id"); // platformID
						final List<PlannedExercise> exsList = DatabaseHelper.this.plannedExerciseDao.queryForEq("platformID",
								pfID); // check if an entity with same pf ID is
										// known to the local db
						if (exsList.size() == 1)
						{
							final PlannedExercise tempEx = exsList.get(0).fromJSON(updObj);
							DatabaseHelper.this.plannedExerciseDao.update(tempEx); // just
																					// update
																					// the
																					// exercise,
																					// in
																					// this
																					// direction
																					// we
																					// dont
																					// need
																					// to
																					// update
																					// its
																					// chidren
						}
						// Save it, because it is not known yet
						else if (exsList.size() == 0)
						{
							savePlannedExerciseFromUpdate(updObj);
							AppLog.warning("DatabaseHelper",
									"Server tries to update PlannedExercise with platformID: " + pfID
											+ " which is unknown to local database");
						}
						else
						{
							AppLog.error("DatabaseHelper",
									"Server tries to update PlannedExercise with platformID: " + pfID
											+ " which is found " + exsList.size() + " times in local db");
						}
					}

					// -------------
					// DELETE
					// -----

					final JSONArray deletes = updateJSONObj.getJSONObject("planned_exercise").getJSONArray("deleted"); // get
																																			// Array
																																			// of
																																			// deleted
																																			// items
					final int deleteTotal = deletes.length();
					for (int i = 0, m = deletes.length(); i < m; i++)
					{
						final long pfID = deletes.getLong(i); // getID to
																// delete
						final List<PlannedExercise> exsList = DatabaseHelper.this.plannedExerciseDao.queryForEq("platformID",
								pfID);
						if (exsList.size() == 1)
						{
							// This planned exercise only gets deleted if its workout was not finished,
							// otherwise it will be switched to INSERTED in PlannedExerciseLog.
							final PlannedExercise tempPlannedExercise = exsList.get(0);
							final Workout tempWorkout = tempPlannedExercise.getWorkout();
							// The workout may be null, and only a finished parent keeps the
							// planned exercise.
							if (tempWorkout != null && tempWorkout.getIsFinished())
							{
								DatabaseHelper.this.workoutDao.refresh(tempWorkout);
								final List<PlannedExerciseLog> relatedPlannedExerciseLogs = DatabaseHelper.this.plannedExerciseLogDao.queryForEq(
										"platformID", tempPlannedExercise.getPlatformID());
								DatabaseHelper.this.plannedExerciseLogDao.delete(relatedPlannedExerciseLogs);
								final PlannedExerciseLog changeLog = new PlannedExerciseLog(tempPlannedExercise.getId(), 0,
										LogType.INSERTED);
								// The logs were queried with the old platform id above, before it
								// is set to 0 here.
								tempPlannedExercise.setPlatformID(0L);
								DatabaseHelper.this.plannedExerciseDao.update(tempPlannedExercise);
								DatabaseHelper.this.plannedExerciseLogDao.create(changeLog);
								AppLog.info("DatabaseHelper",
										"Moved PlannedExercise form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");

							}
							else
							{
								// Delete PlannedExercise from local DB, as it was deleted on server
								DatabaseHelper.this.plannedExerciseDao.deleteById(tempPlannedExercise.getId());
							}
						}
						else if (exsList.size() == 0)
						{
							AppLog.warning("DatabaseHelper",
									"Server tries to delete PlannedExercise with platformID: " + pfID
											+ " which is unknown to local database");
						}
						else
						{
							AppLog.error("DatabaseHelper",
									"Server tries to delete PlannedExercise with platformID: " + pfID
											+ " which is found " + exsList.size() + " times in local db");
						}
					}
					AppLog.info("DatabaseHelper", "PlannedExercises written, inserted: " + insertTotal
							+ ", updated: " + updateTotal + ", deleted: " + deleteTotal);
					return null;
				}
			});
			this.getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "Set PlannedExercise transaction successful");
		}
		catch (final Exception e)
		{
			AppLog.warning("UPDATES", "Parsing Error with Planned Exercise");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally
		{
			this.getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Saves a PlannedExercise object from a server update
	 */
	private void savePlannedExerciseFromUpdate(final JSONObject objectJson) throws JSONException, SQLException
	{
		// Fields come from JSON first. The workout_id value is the parent's platform id, not its
		// local id.
		final PlannedExercise tempPlannedExercise = new PlannedExercise();
		tempPlannedExercise.fromJSON(objectJson);

		// Try to get the parent workout from the workouts already written in this update
		final long queryMatchedWorkoutId = objectJson.getLong("workout_id");
		Workout queryMatchedWorkout = null;

		// Linear scan of the parent cache; a parent found here skips the query below.
		for (final Workout testedWorkout : this.writtenWorkouts)
		{
			if (testedWorkout.getPlatformID() == queryMatchedWorkoutId)
			{
				AppLog.verbose("DatabaseHelper", "Found workout with platformID: " + queryMatchedWorkoutId
						+ " in list of inserted or updated workouts");
				queryMatchedWorkout = testedWorkout;
				break;
			}
		}
		if (queryMatchedWorkout == null)
		{
			// fetch workout from db
			AppLog.verbose("DatabaseHelper", "Need to fetch parent (Workout with platformID: "
					+ queryMatchedWorkoutId + ") of PlannedExercise (platformID: "
					+ tempPlannedExercise.getPlatformID() + ") from Database");
			try
			{
				queryMatchedWorkout = this.workoutDao.queryForEq("platformId", queryMatchedWorkoutId).get(0);
				// A parent fetched from the table joins the cache, so later siblings do not query
				// again.
				this.writtenWorkouts.add(queryMatchedWorkout);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLog.info("DatabaseHelper", "Could not find workout with platformId " + queryMatchedWorkoutId
						+ " for planned exercise with platformId " + objectJson.getLong("id"));
			}
		}
		// An unknown parent makes get(0) throw on the empty list, which is caught above. The
		// planned exercise built from this JSON is then discarded by this return.
		if (queryMatchedWorkout == null)
		{
			return;
		}
		// The planned exercise is only added to the workout's collection; this method makes no
		// create call on its DAO. It is cached before its own exercises collection is assigned.
		queryMatchedWorkout.addPlannedExercise(tempPlannedExercise); // link planned exercise with workout
		this.writtenPlannedExercises.add(tempPlannedExercise);
		this.plannedExerciseDao.assignEmptyForeignCollection(tempPlannedExercise, "exercises");// assign an empty exercises collection
	}

	/**
	 * Applies the exercise section with the same insert, update and delete rules.
	 * setExerciseValues resolves the specification and raises the catalog flag when it is unknown
	 * locally.
	 */
	private boolean manageExerciseUpdates(final JSONObject updateJSONObj) throws Exception
	{
		try
		{
			this.getDBWriteInstance().beginTransaction();
			this.exerciseDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception
				{
					final JSONArray inserts = updateJSONObj.getJSONObject("exercise").getJSONArray("inserted");
					final int insertTotal = inserts.length();
					for (int i = 0, m = inserts.length(); i < m; i++)
					{
						final JSONObject insObj = (JSONObject) inserts.get(i); // entity
																				// to
																				// insert
						final long pfID = insObj.getLong("id"); // platformID
								
						final List<Exercise> exsList = DatabaseHelper.this.exerciseDao.queryForEq("platformID", pfID); // check
																																			// if
																																			// an
																																			// entity
																																			// with
																																			// same
																																			// pf
																																			// ID
																																			// is
																																			// known
																																			// to
																																			// the
																																			// local
																																			// db
						if (exsList.size() > 0)
						{
							AppLog.warning("DatabaseHelper", "Server tries to insert Exercise with platformID: " + pfID
									+ " which is already known");
							continue;
						}
						else
						{
							DatabaseHelper.this.saveExerciseFromUpdate(insObj); // Write
																				// new
																				// exercise
																				// to
																				// the
																				// local
																				// db
						}
					}

					final JSONArray updates = updateJSONObj.getJSONObject("exercise").getJSONArray("updated"); // get
																																			// Array
																																			// of
																																			// updated
																																			// items
					final int updateTotal = updates.length();
					for (int i = 0, m = updates.length(); i < m; i++)
					{
						final JSONObject updObj = (JSONObject) updates.get(i); // entity
																					// to
																					// update
						final long pfID = updObj.getLong("id"); // platformID
						final List<Exercise> exsList = DatabaseHelper.this.exerciseDao.queryForEq("platformID", pfID); // check
																																			// if
																																			// an
																																			// entity
																																			// with
																																			// same
																																			// pf
																																			// ID
																																			// is
																																			// known
																																			// to
																																			// the
																																			// local
																																			// db
						if (exsList.size() == 1)
						{
							final Exercise tempEx = setExerciseValues(exsList.get(0), updObj);
							DatabaseHelper.this.exerciseDao.update(tempEx); // just
																			// update
																			// the
																			// exercise,
																			// in
																			// this
																			// direction
																			// we
																			// dont
																			// need
																			// to
																			// update
																			// its
																			// chidren
						}
						// Save it, because it is not known yet
						else if (exsList.size() == 0)
						{
							saveExerciseFromUpdate(updObj);
							AppLog.warning("DatabaseHelper", "Server tries to update Exercise with platformID: " + pfID
									+ " which is unknown to the local database");
						}
						else
						{
							AppLog.error("DatabaseHelper", "Server tries to update Exercise with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}

					// -------------
					// DELETE
					// -----

					final JSONArray deletes = updateJSONObj.getJSONObject("exercise").getJSONArray("deleted"); // get
																																			// Array
																																			// of
																																			// deleted
																																			// items
					final int deleteTotal = deletes.length();
					for (int i = 0, m = deletes.length(); i < m; i++)
					{
						final long pfID = deletes.getLong(i); // getID to delete
						final List<Exercise> exsList = DatabaseHelper.this.exerciseDao.queryForEq("platformID", pfID);
						if (exsList.size() == 1)
						{
							final Exercise tempExercise = exsList.get(0);
							// The chain from exercise to planned exercise to workout decides the
							// delete: only a finished workout keeps the exercise, which is then
							// re-logged as INSERTED with platform id 0.
							final PlannedExercise tempPlannedExercise = tempExercise.getPlannedExercise();
							DatabaseHelper.this.plannedExerciseDao.refresh(tempPlannedExercise);
							final Workout tempWorkout = (tempPlannedExercise == null) ? null : tempPlannedExercise.getWorkout();
							// This exercise only gets deleted if its workout was not finished,
							// otherwise it will be switched to INSERTED in ExerciseLog.
							if (tempWorkout != null && tempWorkout.getIsFinished())
							{
								DatabaseHelper.this.workoutDao.refresh(tempWorkout);
								final List<ExerciseLog> relatedExerciseLogs = DatabaseHelper.this.exerciseLogDao.queryForEq("platformID",
										tempExercise.getPlatformID());
								DatabaseHelper.this.exerciseLogDao.delete(relatedExerciseLogs);
								final ExerciseLog changeLog = new ExerciseLog(tempExercise.getId(), 0, LogType.INSERTED);
								tempExercise.setPlatformID(0L);
								DatabaseHelper.this.exerciseDao.update(tempExercise);
								DatabaseHelper.this.exerciseLogDao.create(changeLog);
								AppLog.info("DatabaseHelper",
										"Moved Exercise form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");

							}
							else
							{
								// Delete exercise from local DB, as it was deleted on server
								DatabaseHelper.this.exerciseDao.deleteById(tempExercise.getId());
							}
						}
						else if (exsList.size() == 0)
						{
							AppLog.warning("DatabaseHelper", "Server tries to delete Exercise with platformID: " + pfID
									+ " which is unknown to local database");
						}
						else
						{
							AppLog.error("DatabaseHelper", "Server tries to delete Exercise with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}
					AppLog.info("DatabaseHelper", "Exercise written, inserted: " + insertTotal + ", updated: "
							+ updateTotal + ", deleted: " + deleteTotal);
					return null;
				}
			});
			this.getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "Set Exercise transaction successful");
		}
		catch (final Exception e)
		{
			ErrorReporter.report(e, false);
			throw e;
		}
		finally
		{
			this.getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Saves a Exercise object from a server update
	 */
	private void saveExerciseFromUpdate(final JSONObject objectJson) throws SQLException, JSONException
	{
		// setExerciseValues resolves the specification first. planned_exercise_id is a platform
		// id, searched in writtenPlannedExercises and then in the table.
		final Exercise tempExercise = setExerciseValues(new Exercise(), objectJson);

		// Try to get the parent planned exercise from the planned exercises already written in this update
		final long queryMatchedPlannedExercise = objectJson.getLong("planned_exercise_id");
		PlannedExercise queryMatchedPlannedExerciseObj = null;

		for (final PlannedExercise testedPlannedExercise : this.writtenPlannedExercises)
		{
			if (testedPlannedExercise.getPlatformID() == queryMatchedPlannedExercise)
			{
				queryMatchedPlannedExerciseObj = testedPlannedExercise;
				break;
			}
		}
		if (queryMatchedPlannedExerciseObj == null)
		{
			// fetch planned exercise from db
			try
			{
				queryMatchedPlannedExerciseObj = this.plannedExerciseDao.queryForEq("platformId", queryMatchedPlannedExercise)
						.get(0);
				this.writtenPlannedExercises.add(queryMatchedPlannedExerciseObj);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLog.info("DatabaseHelper", "Could not find planned exercise with platformId "
						+ queryMatchedPlannedExercise + " for exercise with platformId " + objectJson.getLong("id"));
			}
		}
		// An exercise whose planned exercise is unknown is discarded.
		if (queryMatchedPlannedExerciseObj == null)
		{
			return;
		}
		queryMatchedPlannedExerciseObj.addExercise(tempExercise);// link exercise with plannedExercise
		this.writtenExercises.add(tempExercise);
		this.exerciseDao.assignEmptyForeignCollection(tempExercise, "sets");// assign an empty sets collection
	}

	/**
	 * Applies the set section. Deletes walk from set to exercise to planned exercise to workout,
	 * and a finished workout keeps the set and re-logs it as INSERTED.
	 */
	private boolean manageSetUpdates(final JSONObject updateJSONObj) throws Exception
	{
		try
		{
			this.getDBWriteInstance().beginTransaction();
			this.setDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception
				{

					// -------------
					// INSERT
					// -----
					final JSONArray inserts = updateJSONObj.getJSONObject("set").getJSONArray("inserted");
					final int insertTotal = inserts.length();
					for (int i = 0, m = inserts.length(); i < m; i++)
					{
						final JSONObject insObj = (JSONObject) inserts.get(i); // entity
																				// to
																				// insert
						final long pfID = insObj.getLong("id"); // platformID
						// Use the local database object to check if an new ID is already known
						final List<Set> exsList = DatabaseHelper.this.setDao.queryForEq("platformID", pfID);
						if (exsList.size() > 0)
						{
							AppLog.warning("DatabaseHelper", "Server tries to insert Set with platformID: " + pfID
									+ " which is already known");
							continue;
						}
						else
						{
							DatabaseHelper.this.saveSetFromUpdate(insObj); // Write
																			// new
																			// set
																			// to
																			// the
																			// local
																			// db
						}
					}

					// -------------
					// UPDATE
					// -----
					final JSONArray updates = updateJSONObj.getJSONObject("set").getJSONArray("updated");
					final int updateTotal = updates.length();
					for (int i = 0, m = updates.length(); i < m; i++)
					{
						final JSONObject updObj = (JSONObject) updates.get(i);
						final long pfID = updObj.getLong("id");
						final List<Set> exsList = DatabaseHelper.this.setDao.queryForEq("platformID", pfID);
						if (exsList.size() == 1)
						{
							final Set tempEx = exsList.get(0).fromJSON(updObj);
							DatabaseHelper.this.setDao.update(tempEx); // just
																		// update
																		// the
																		// set,
																		// in
																		// this
																		// direction
																		// we
																		// dont
																		// need
																		// to
																		// update
																		// its
																		// chidren
						}
						else if (exsList.size() == 0)
						{
							saveSetFromUpdate(updObj);
							AppLog.warning("DatabaseHelper", "Server tries to update Set with platformID: " + pfID
									+ " which is unknown to the local database");
						}
						else
						{
							AppLog.error("DatabaseHelper", "Server tries to update Set with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}

					// -------------
					// DELETE
					// -----

					final JSONArray deletes = updateJSONObj.getJSONObject("set").getJSONArray("deleted");
					final int deleteTotal = deletes.length();
					for (int i = 0, m = deletes.length(); i < m; i++)
					{
						final long pfID = deletes.getLong(i); // getID to delete
						final List<Set> exsList = DatabaseHelper.this.setDao.queryForEq("platformID", pfID);
						if (exsList.size() == 1)
						{
							final Set tempSet = exsList.get(0);
							// With no exercise, the planned exercise and workout count as missing,
							// so the set is deleted.
							final Exercise tempExercise = tempSet.getExercise();
							DatabaseHelper.this.exerciseDao.refresh(tempExercise);
							
							Workout tempWorkout = null;
							if(tempExercise != null)
							{
								final PlannedExercise tempPlannedExercise = tempExercise.getPlannedExercise();
								DatabaseHelper.this.plannedExerciseDao.refresh(tempPlannedExercise);
								tempWorkout = tempPlannedExercise == null ? null : tempPlannedExercise.getWorkout();
							}
							
							// This set only gets deleted if its workout was not finished,
							// otherwise it will be switched to INSERTED in SetLog.
							if (tempWorkout != null && tempWorkout.getIsFinished())
							{
								DatabaseHelper.this.workoutDao.refresh(tempWorkout);
								final List<SetLog> relatedSetLogs = DatabaseHelper.this.setLogDao.queryForEq("platformID",
										tempSet.getPlatformID());
								DatabaseHelper.this.setLogDao.delete(relatedSetLogs);
								final SetLog changeLog = new SetLog(tempSet.getId(), 0, LogType.INSERTED);
								// Cleared after the log query above, so the old logs were found
								// first.
								tempSet.setPlatformID(0);
								DatabaseHelper.this.setDao.update(tempSet);
								DatabaseHelper.this.setLogDao.create(changeLog);
								AppLog.info("DatabaseHelper",
										"Moved Set form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");

							}
							else
							{
								// The set is found again by platform id and then deleted by its
								// local id.
								final List<Set> exsList2 = DatabaseHelper.this.setDao.queryForEq("platformID",
								pfID);
								// Delete set from local DB, as it was deleted on server
								DatabaseHelper.this.setDao.deleteById(exsList2.get(0).getId());
							}

						}
						else if (exsList.size() == 0)
						{
							AppLog.warning("DatabaseHelper", "Server tries to delete Set with platformID: " + pfID
									+ " which is unknown to local database");
						}
						else
						{
							AppLog.error("DatabaseHelper", "Server tries to delete Set with platformID: " + pfID
									+ " which is found " + exsList.size() + " times in local db");
						}
					}
					AppLog.info("DatabaseHelper", "Sets written, inserted: " + insertTotal + ", updated: "
							+ updateTotal + ", deleted: " + deleteTotal);
					return null;
				}
			});
			this.getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "Set written");
		}
		catch (final Exception e)
		{
			AppLog.warning("UPDATES", "Parsing Error with Set");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally
		{
			this.getDBWriteInstance().endTransaction();
		}
		return true;
	}

	/**
	 * Fills an existing workout from JSON with the given standard type and the training goal found
	 * by primary key; an SQL error in that lookup becomes a null goal. Returns what fromJSON
	 * returns, which callers then store.
	 */
	private Workout setWorkoutValues(final Workout workout, final StandardWorkoutType swt, final JSONObject json)
			throws JSONException
	{
		TrainingGoal trainingGoal;
		try
		{
			trainingGoal = this.trainingGoalDao.queryForId(json.getLong("training_goal"));
		}
		catch (final SQLException e)
		{
			AppLog.info("DatabaseHelper", "training_goal for workout with platform id " + json.getLong("id")
					+ " was null");
			trainingGoal = null;
		}
		return workout.fromJSON(json, swt, trainingGoal);
	}

	/**
	 * Resolves the specification named in JSON before filling the exercise. A JSON null leaves the
	 * specification null. An id missing locally gets a stub holding only that id and raises the
	 * catalog flag. Example: id 37 missing locally gives a stub with id 37 and catalogUpdateNeeded
	 * true.
	 */
	private Exercise setExerciseValues(final Exercise ex, final JSONObject json) throws SQLException, JSONException
	{
		Long exsId = null;
		ExerciseSpecification tempEs = null;
		if (!json.isNull("exercise_specification_id"))
		{
			exsId = json.getLong("exercise_specification_id");
			tempEs = this.exerciseSpecificationDao.queryForId(exsId);
		}
		// Unknown specification: keep only its id and mark the catalog for an update
		if (tempEs == null && exsId != null)
		{
			tempEs = new ExerciseSpecification();
			this.setCatalogUpdateNeeded(true);
			tempEs.setId(json.getLong("exercise_specification_id"));
			AppLog.warning("Exercise", "Setting exercise specification just by id. Need to update the exercise catalog");
		}
		return ex.fromJSON(tempEs, json);
	}

	/**
	 * Parent lookup one level below saveExerciseFromUpdate: exercise_id is a platform id searched
	 * in writtenExercises and then in the table. A set without a known exercise is discarded.
	 */
	private void saveSetFromUpdate(final JSONObject objectJson) throws SQLException, JSONException
	{
		final Set tempSet = new Set().fromJSON(objectJson);

		// Try to get the parent exercise from the exercises already written in this update
		final long queryMatchedExercise = objectJson.getLong("exercise_id");
		Exercise queryMatchedExerciseObj = null;

		for (final Exercise testedExercise : this.writtenExercises)
		{
			if (testedExercise.getPlatformID() == queryMatchedExercise)
			{
				queryMatchedExerciseObj = testedExercise;
				break;
			}
		}
		if (queryMatchedExerciseObj == null)
		{
			// fetch exercise from db
			try
			{
				queryMatchedExerciseObj = this.exerciseDao.queryForEq("platformId", queryMatchedExercise).get(0);
				this.writtenExercises.add(queryMatchedExerciseObj);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLog.info("DatabaseHelper", "Could not find exercise with platformId " + queryMatchedExercise
						+ " for set with platformId " + objectJson.getLong("id"));
			}
		}
		if (queryMatchedExerciseObj == null)
		{
			return;
		}
		// The set is added to the exercise's collection and cached; unlike for repetitions, the
		// parent is not written here.
		queryMatchedExerciseObj.addSet(tempSet);// link set with exercise
		this.writtenSets.add(tempSet);
	}

	private void saveRepFromUpdate(final JSONObject objectJson) throws JSONException, SQLException
	{
		// Looks up the parent set by the platform id in set_id, first in writtenSets and then in
		// the table, and drops the repetition when neither has it.
		final Repetition tempRep = new Repetition().fromJSON(objectJson);

		// Try to get the parent set from the sets already written in this update
		final long queryMatchedSet = objectJson.getLong("set_id");
		Set queryMatchedSetObj = null;

		for (final Set testedSet : this.writtenSets)
		{
			if (testedSet.getPlatformID() == queryMatchedSet)
			{
				queryMatchedSetObj = testedSet;
				break;
			}
		}
		if (queryMatchedSetObj == null)
		{
			// fetch set from db
			try
			{
				queryMatchedSetObj = this.setDao.queryForEq("platformId", queryMatchedSet).get(0);
				this.writtenSets.add(queryMatchedSetObj);
			}
			catch (final IndexOutOfBoundsException e)
			{
				AppLog.info("DatabaseHelper", "Could not find set with platformId " + queryMatchedSet
						+ " for rep with platformId " + objectJson.getLong("id"));
			}
		}
		if (queryMatchedSetObj == null)
		{
			return;
		}
		queryMatchedSetObj.addRepetition(tempRep);// link repetition with set
		// updateSet writes the parent set and adds an UPDATED set log if the set has a platform id
		// and no log yet.
		this.updateSet(queryMatchedSetObj);
		this.writtenReps.add(tempRep);
	}

	
	///////////////////////////////////////////////
	
	private boolean manageTrainingGoalUpdates(final JSONObject json) throws Exception{
		// Training goals are matched by primary key using the server id, not by a platformID
		// column. Known inserted ids are skipped, updated ids are updated or created, and deleted
		// ids are removed by primary key, all in one transaction.
		try{
			getDBWriteInstance().beginTransaction();
			trainingGoalDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted TrainingGoal, from client view: add each TrainingGoal not already known to us
					JSONArray updates_inserted = json.getJSONObject("training_goal").getJSONArray("inserted");
					AppLog.info("TRAINING GOAL", "Found inserted training goalas with length " + updates_inserted.length());
					int length = updates_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_inserted.get(i);
						AppLog.info("TRAINING GOAL", tmp_json.toString());
						if (!trainingGoalDao.idExists(tmp_json.getLong("id"))){
							TrainingGoal tmp = new TrainingGoal();
							trainingGoalDao.create(tmp.fromJSON(tmp_json));
						}
					}	
					
					JSONArray updates_changed = json.getJSONObject("training_goal").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						TrainingGoal tmp = trainingGoalDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							trainingGoalDao.update(tmp.fromJSON(tmp_json));
						}
						else{
							tmp = new TrainingGoal();
							trainingGoalDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					JSONArray updates_deleted = json.getJSONObject("training_goal").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						// deleteById returns the number of rows removed; anything but 1 means the
						// id was unknown locally and is only logged.
						nDeleted = trainingGoalDao.deleteById(updates_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes TrainingGoal not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
                	getDBWriteInstance().setTransactionSuccessful();
                	AppLog.info("DatabaseHelper", "Training Goal written");
		} catch (Exception e){
                	AppLog.warning("Set", "Parsing Error with Training Goal");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
		
	}
	
	/**
	 * handles the processing of updates for Schedule objects
	 * @param json
	 * @return true on success
	 * @throws Exception
	 */
	private boolean manageScheduleUpdates(final JSONObject json) throws Exception{
		// Schedules are matched by primary key. Storing one needs its workout and user already
		// stored, which is why schedules come last in insertServerUpdates.
		try{
			getDBWriteInstance().beginTransaction();
			scheduleDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted ScheduleObject, from client view: add each ScheduleObject not already known to us
					JSONArray updates_inserted = json.getJSONObject("schedule").getJSONArray("inserted");

					int length = updates_inserted.length();
					for (int i=0; i<length; i++){

						JSONObject json_schedule = (JSONObject)updates_inserted.get(i);
						long id = json_schedule.getLong("id");
						if (scheduleDao.queryForId(id) == null){
							Schedule s = new Schedule();
							// A missing workout or user leaves the schedule unstored. Only this
							// insert loop logs that; the update loop below ignores the result.
							if(!createOrUpdateScheduleFromJSON(s,json_schedule))
								AppLog.error("DatabaseHelper", "Tried to create Schedule, but could not find workout for Schedule");
						}
					}
					// 2. go over each update ScheduleObjects, from client view: do the same as above
					JSONArray updates_changed = json.getJSONObject("schedule").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){

						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						Schedule tmp = scheduleDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							createOrUpdateScheduleFromJSON(tmp,tmp_json);
							
						}
						else{
							Schedule s = new Schedule();
							createOrUpdateScheduleFromJSON(s,tmp_json);
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					JSONArray updates_deleted = json.getJSONObject("schedule").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = scheduleDao.deleteById(updates_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes Schedule not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
                	getDBWriteInstance().setTransactionSuccessful();
                	AppLog.info("DatabaseHelper", "Schedule written");
		} catch (Exception e){
                	AppLog.warning("Schedule", "Parsing Error with Schedule");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
		
	}
	
	/**
	 * Helper method for managing Schedule objects
	 * 
	 * @param s
	 * @param json
	 * @return true if the Workout and User of the Schedule were found in our local db, false otherwise 
	 * @throws JSONException
	 */
	private boolean createOrUpdateScheduleFromJSON(Schedule s, JSONObject json) throws JSONException, SQLException{
		// workout_id and user_id are platform ids, and each must match exactly one local row.
		List<Workout> t = workoutDao.queryForEq("platformID", json.getLong("workout_id"));
		if (t.size() == 1){
			Workout w = t.get(0);
			List<User> u = userDao.queryForEq("platformID", json.getLong("user_id"));
			if (u.size() == 1){
				s.fromJSON(u.get(0),w, json);
				scheduleDao.createOrUpdate(s);
				// The workout row is written again after the schedule is stored.
				workoutDao.update(w);
				return true;
			}
			else{
				ErrorReporter.report(new Exception("User (id=" + json.getLong("user_id") + ") for Schedule not found"), false);
				return false;
			}
		}
		else{
			ErrorReporter.report(new Exception("Workout (id=" + json.getLong("workout_id") + ") for Schedule not found"), false);
			return false;
		}
	}
		
	///////////////////////////////////////////////
	
	private boolean manageCycleUpdates(final JSONObject json) throws Exception{
		// Cycles follow the training goal rules, keyed by primary key.
		try{
			getDBWriteInstance().beginTransaction();
			cycleDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted CycleObject, from client view: add each CycleObject not already known to us
					JSONArray updates_inserted = json.getJSONObject("cycle").getJSONArray("inserted");
					int length = updates_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_inserted.get(i);
						if (cycleDao.queryForId(tmp_json.getLong("id")) == null){
							Cycle c = new Cycle();
							cycleDao.create(c.fromJSON(tmp_json));
						}
					}
					// 2. go over each update CycleObjects, from client view: do the same as above
					JSONArray updates_changed = json.getJSONObject("cycle").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						Cycle tmp = cycleDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							cycleDao.update(tmp.fromJSON(tmp_json));
							
						}
						else{
							tmp = new Cycle();
							cycleDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					JSONArray updates_deleted = json.getJSONObject("cycle").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = cycleDao.deleteById(updates_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes Cycle not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
                	getDBWriteInstance().setTransactionSuccessful();
                	AppLog.info("DatabaseHelper", "Cycle written");
		} catch (Exception e){
                	AppLog.warning("Set", "Parsing Error with Cycle");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
		
	}
	
	////////////////////////////////////////////////
	
	private boolean manageGymUpdates(final JSONObject json) throws Exception{
		// Gyms are matched by primary key. setGymValues resolves the company from the local table,
		// which this update does not write.
		try{
			getDBWriteInstance().beginTransaction();
			gymDao.callBatchTasks(new Callable<Void>() {	
				@Override
				public Void call() throws Exception {
					JSONArray updates_inserted = json.getJSONObject("gym").getJSONArray("inserted");
					int length = updates_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_inserted.get(i);
						if (gymDao.queryForId(tmp_json.getLong("id")) == null){
							Gym g = new Gym();
							gymDao.create(setGymValues(g, tmp_json));
							
						}
					}
					
					JSONArray updates_changed = json.getJSONObject("gym").getJSONArray("updated");
					length = updates_changed.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)updates_changed.get(i);
						Gym tmp = gymDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							gymDao.update(setGymValues(tmp, tmp_json));
							
						}
						else{
							tmp = new Gym();
							gymDao.create(setGymValues(tmp, tmp_json));
						}
					}
					
					JSONArray updates_deleted = json.getJSONObject("gym").getJSONArray("deleted");
					length = updates_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = gymDao.deleteById(updates_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes Gym not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
		
			getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "Gym written");
		} catch (Exception e){
                	AppLog.warning("Set", "Parsing Error with Gym");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}	
		return true;
	}
	
	private Gym setGymValues(Gym g, JSONObject json) throws SQLException, JSONException{
		// The company is looked up by primary key; an unknown id reaches fromJSON as null.
		return g.fromJSON(companyDao.queryForId(json.getLong("company_id")), json);
	}


	
	/**
	 * Catalog version of the insert, update and delete rules, keyed by primary key. It returns
	 * false without writing when all three arrays are empty, so the catalog import can tell
	 * whether anything changed. beginTransaction precedes the try, so the finally block ends it
	 * even on that early return.
	 */
	private boolean manageExerciseCategoryUpdates(final JSONObject json) throws Exception{
		boolean b = false;
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_ex =json.getJSONObject("exercise_category");
			final JSONArray exercise_category_inserted = jo_ex.getJSONArray("inserted");
			final JSONArray exercise_category_updated = jo_ex.getJSONArray("updated");
			final JSONArray exercise_category_deleted = jo_ex.getJSONArray("deleted");
			// Nothing was written, so ending the transaction unmarked loses nothing.
			if (exercise_category_inserted.length() == 0 && exercise_category_updated.length() == 0 && exercise_category_deleted.length() == 0) return b;
			exerciseCategoryDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted ExerciseCategory, from client view: add each ExerciseCategory not already known to us
					int length = exercise_category_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)exercise_category_inserted.get(i);
						if (!exerciseCategoryDao.idExists(tmp_json.getLong("id"))){
							ExerciseCategory tmp = new ExerciseCategory();
							exerciseCategoryDao.create(tmp.fromJSON(tmp_json));
						}
					}
					// 2. go over each updated ExerciseCategory, from client view: do the same as above
					length = exercise_category_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)exercise_category_updated.get(i);
						ExerciseCategory tmp = exerciseCategoryDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							exerciseCategoryDao.update(tmp.fromJSON(tmp_json));
							
						}
						else{
							tmp = new ExerciseCategory();
							exerciseCategoryDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = exercise_category_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						// A count other than 1 is only logged.
						nDeleted = exerciseCategoryDao.deleteById(exercise_category_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes BodySegment not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "ExerciseCategory written");
			b = true;
		} catch (Exception e){
                	AppLog.warning("ExerciseCategory", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	//////////////////////////////////////////////////

	
	private boolean manageBodySegmentUpdates(final JSONObject json) throws Exception{
		// Same as the category import, for body segments. It must run before sub body segments,
		// which resolve their body segment from this table.
		boolean b = false;
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_ss =json.getJSONObject("body_segment");
			final JSONArray body_segment_inserted = jo_ss.getJSONArray("inserted");
			final JSONArray body_segment_updated = jo_ss.getJSONArray("updated");
			final JSONArray body_segment_deleted = jo_ss.getJSONArray("deleted");
			if (body_segment_inserted.length() == 0 && body_segment_updated.length() == 0 && body_segment_deleted.length() == 0) return b;
			bodySegmentDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted BodySegment, from client view: add each BodySegment not already known to us
					int length = body_segment_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)body_segment_inserted.get(i);
						if (!bodySegmentDao.idExists(tmp_json.getLong("id"))){
							BodySegment tmp = new BodySegment();
							bodySegmentDao.create(tmp.fromJSON(tmp_json));
						}
					}
					// 2. go over each updated BodySegment, from client view: do the same as above
					length = body_segment_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)body_segment_updated.get(i);
						BodySegment tmp = bodySegmentDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							bodySegmentDao.update(tmp.fromJSON(tmp_json));
							
						}
						else{
							tmp = new BodySegment();
							bodySegmentDao.create(tmp.fromJSON(tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = body_segment_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = bodySegmentDao.deleteById(body_segment_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes BodySegment not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "BodySegment written");
			b = true;
		} catch (Exception e){
                	AppLog.warning("BodySegment", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	//////////////////////////////////////////////////////
	private boolean manageSubBodySegmentUpdates(final JSONObject json) throws Exception{
		// Sub body segments get the server id set explicitly on every new row, and their body
		// segment is resolved by primary key.
		boolean b = false;
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_ss =json.getJSONObject("sub_body_segment");
			final JSONArray sub_body_segment_inserted = jo_ss.getJSONArray("inserted");
			final JSONArray sub_body_segment_updated = jo_ss.getJSONArray("updated");
			final JSONArray sub_body_segment_deleted = jo_ss.getJSONArray("deleted");
			if (sub_body_segment_inserted.length() == 0 && sub_body_segment_updated.length() == 0 && sub_body_segment_deleted.length() == 0) return b;
			subBodySegmentDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted SubSegmentObject, from client view: add each SubSegmentObject not already known to us
					int length = sub_body_segment_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)sub_body_segment_inserted.get(i);
						long id = tmp_json.getLong("id");
						if (!subBodySegmentDao.idExists(id)){
							SubBodySegment tmp = new SubBodySegment();
                            tmp.setId(id);
							subBodySegmentDao.create(setSubBodySegmentValues(tmp, tmp_json));
						}
					}
					// 2. go over each update SubSegmentObjects, from client view: do the same as above
					length = sub_body_segment_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)sub_body_segment_updated.get(i);
						SubBodySegment tmp = subBodySegmentDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							subBodySegmentDao.update(setSubBodySegmentValues(tmp, tmp_json));
							
						}
						else{
							tmp = new SubBodySegment();
                            tmp.setId(tmp_json.getLong("id"));
							subBodySegmentDao.create(setSubBodySegmentValues(tmp, tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = sub_body_segment_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = subBodySegmentDao.deleteById(sub_body_segment_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes SubBodySegment not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "SubBodySegment written");
			b = true;
		} catch (Exception e){
                	AppLog.warning("SubBodySegment", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	/**
	 * body_segment_id is used as a primary key; an unknown id reaches fromJSON as null.
	 */
	private SubBodySegment setSubBodySegmentValues(SubBodySegment s, JSONObject json) throws SQLException, JSONException{
		return s.fromJSON(bodySegmentDao.queryForId(json.getLong("body_segment_id")), json);
	}
	
	////////////////////////////////////////////////////////////////
	
	
	private boolean manageMuscleUpdates(final JSONObject json) throws Exception{
		// Muscles resolve their sub body segment by primary key, so sub body segments must be
		// imported first.
		boolean b = false;
		getDBWriteInstance().beginTransaction();
		try{
			final JSONObject jo_m =json.getJSONObject("muscles");
			final JSONArray muscles_inserted = jo_m.getJSONArray("inserted");
			final JSONArray muscles_updated = jo_m.getJSONArray("updated");
			final JSONArray muscles_deleted = jo_m.getJSONArray("deleted");
			if (muscles_inserted.length() == 0 && muscles_updated.length() == 0 && muscles_deleted.length() == 0) return b;
			muscleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 1. go over each inserted Muscle, from client view: add each Muscle not already known to us
					int length = muscles_inserted.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)muscles_inserted.get(i);
						if (!muscleDao.idExists(tmp_json.getLong("id"))){
							Muscle tmp = new Muscle();
							muscleDao.create(setMuscleValues(tmp, tmp_json));
						}
					}
					// 2. go over each updated Muscle, from client view: do the same as above
					length = muscles_updated.length();
					for (int i=0; i<length; i++){
						JSONObject tmp_json = (JSONObject)muscles_updated.get(i);
						Muscle tmp = muscleDao.queryForId(tmp_json.getLong("id"));
						if (tmp != null){
							
							muscleDao.update(setMuscleValues(tmp, tmp_json));
							
						}
						else{
							tmp = new Muscle();
							muscleDao.create(setMuscleValues(tmp, tmp_json));
						}
					}
					
					// 3. go over deleted objects, remove them from our db
					length = muscles_deleted.length();
					int nDeleted;
					for (int i=0; i<length; i++){
						nDeleted = muscleDao.deleteById(muscles_deleted.getLong(i));
						if (nDeleted != 1) {
							AppLog.warning("DatabaseHelper", "Server deletes Muscle not known to local db, nDeleted: " + nDeleted);
						}
					}
					return null;
				}
			});
			
			getDBWriteInstance().setTransactionSuccessful();
			AppLog.info("DatabaseHelper", "Muscle written");
			b = true;
		} catch (Exception e){
                	AppLog.warning("Muscle", "Parsing Error");
			ErrorReporter.report(e, false);
			throw e;
		}
		finally{
                	getDBWriteInstance().endTransaction();
		}
		return b;
	}
	
	/**
	 * sub_body_segment_id is looked up by primary key; an unknown id gives null.
	 */
	private Muscle setMuscleValues(Muscle m, JSONObject json) throws JSONException, SQLException{
		return m.fromJSON(subBodySegmentDao.queryForId(json.getLong("sub_body_segment_id")), json);
	}

    /**
     * Imports exercise-equipment mappings. Equipment and specifications are loaded once into
     * id-keyed maps, so each mapping resolves both ends without a query. Updated mappings are
     * rebuilt from JSON and written with createOrUpdate, which inserts rows missing locally.
     */
    private boolean manageExerciseEquipmentUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating mappings between exercise equipment
            JSONObject exercise_equipment = result.getJSONObject("exercise_equipment");
            final JSONArray exercise_equipment_inserted = exercise_equipment.getJSONArray("inserted");
            final JSONArray exercise_equipment_updated = exercise_equipment.getJSONArray("updated");
            final JSONArray exercise_equipment_deleted = exercise_equipment.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (exercise_equipment_inserted.length() == 0 &&
                    exercise_equipment_updated.length() == 0 &&
                    exercise_equipment_deleted.length() == 0) return false;
            exerciseEquipmentDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    List<Equipment> all_equipment = equipmentDao.queryForAll();
                    LongSparseArray<Equipment> id_to_equipment = new LongSparseArray<>(all_equipment.size());
                    // LongSparseArray.append is cheapest when keys arrive in ascending order and
                    // still works when they do not.
                    for (Equipment e : all_equipment) id_to_equipment.append(e.getId(), e);
                    // countOf only sizes the map; the closeable iterator streams the
                    // specifications and is closed in finally.
                    LongSparseArray<ExerciseSpecification> id_to_spec = new LongSparseArray<>((int) exerciseSpecificationDao.countOf());
                    CloseableIterator<ExerciseSpecification> allIt = exerciseSpecificationDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            ExerciseSpecification item = allIt.next();
                            id_to_spec.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < exercise_equipment_inserted.length(); i++) {
                        JSONObject item = (JSONObject) exercise_equipment_inserted.get(i);
                        if (!exerciseEquipmentDao.idExists(item.getLong("id"))) {
                            ExerciseEquipment exercise_equipment = new ExerciseEquipment();
                            exerciseEquipmentDao.create(exercise_equipment.fromJSON(item, id_to_equipment, id_to_spec));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < exercise_equipment_updated.length(); i++) {
                        JSONObject item = (JSONObject) exercise_equipment_updated.get(i);
                        ExerciseEquipment exercise_equipment = new ExerciseEquipment().fromJSON(item, id_to_equipment, id_to_spec);
                        // isCreated tells whether createOrUpdate inserted instead of updating.
                        if (exerciseEquipmentDao.createOrUpdate(exercise_equipment).isCreated()) {
                            AppLog.debug("DatabaseHelper", "Created ExerciseEquipment(id=" + exercise_equipment.getId() + ") that was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < exercise_equipment_deleted.length(); i++) {
                        int resultCode = exerciseEquipmentDao.deleteById(exercise_equipment_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 no exerciseEquipment exists
                            AppLog.debug("DatabaseHelper", "Server deletes ExerciseEquipment not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLog.info("DatabaseHelper", "ExerciseEquipment written");
            return true;
        } catch (Exception e) {
            AppLog.debug("ExerciseEquipment", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Imports specification-muscle mappings from the specification_muscle section, resolving
     * specifications and muscles from maps filled before the loops. Otherwise it follows the
     * exercise-equipment import, including the false result for an empty section.
     */
    private boolean manageExerciseMuscleUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating mappings between exercise muscles
            JSONObject specification_muscle = result.getJSONObject("specification_muscle");
            final JSONArray specification_muscle_inserted = specification_muscle.getJSONArray("inserted");
            final JSONArray specification_muscle_updated = specification_muscle.getJSONArray("updated");
            final JSONArray specification_muscle_deleted = specification_muscle.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (specification_muscle_inserted.length() == 0 &&
                    specification_muscle_updated.length() == 0 &&
                    specification_muscle_deleted.length() == 0) return false;
            exerciseMuscleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    LongSparseArray<Muscle> id_to_muscle = new LongSparseArray<>((int) muscleDao.countOf());
                    CloseableIterator<Muscle> allIt = muscleDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            Muscle item = allIt.next();
                            id_to_muscle.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    LongSparseArray<ExerciseSpecification> id_to_spec = new LongSparseArray<>((int) exerciseSpecificationDao.countOf());
                    CloseableIterator<ExerciseSpecification> allIt2 = exerciseSpecificationDao.closeableIterator();
                    try {
                        while (allIt2.hasNext()) {
                            ExerciseSpecification item = allIt2.next();
                            id_to_spec.append(item.getId(), item);
                        }
                    } finally {
                        allIt2.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < specification_muscle_inserted.length(); i++) {
                        JSONObject item = (JSONObject) specification_muscle_inserted.get(i);
                        if (!exerciseMuscleDao.idExists(item.getLong("id"))) {
                            ExerciseMuscle exercise_muscle = new ExerciseMuscle();
                            exerciseMuscleDao.create(exercise_muscle.fromJSON(item, id_to_spec, id_to_muscle));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < specification_muscle_updated.length(); i++) {
                        JSONObject item = (JSONObject) specification_muscle_updated.get(i);
                        ExerciseMuscle exercise_muscle = new ExerciseMuscle().fromJSON(item, id_to_spec, id_to_muscle);
                        if (exerciseMuscleDao.createOrUpdate(exercise_muscle).isCreated()) {
                            AppLog.debug("DatabaseHelper", "Created ExerciseMuscle(id=" + exercise_muscle.getId() + ") that was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < specification_muscle_deleted.length(); i++) {
                        int resultCode = exerciseMuscleDao.deleteById(specification_muscle_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if no such muscle exist
                            AppLog.debug("DatabaseHelper", "Server deletes ExerciseMuscle not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLog.info("DatabaseHelper", "ExerciseMuscle written");
            return true;
        } catch (Exception e) {
            AppLog.debug("ExerciseMuscle", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Imports equipment by primary key. Updated rows are loaded and refilled, or created when
     * missing.
     */
    private boolean manageEquipmentUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating equipment
            JSONObject equipment = result.getJSONObject("equipment");
            final JSONArray equipment_inserted = equipment.getJSONArray("inserted");
            final JSONArray equipment_updated = equipment.getJSONArray("updated");
            final JSONArray equipment_deleted = equipment.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (equipment_inserted.length() == 0 &&
                    equipment_updated.length() == 0 &&
                    equipment_deleted.length() == 0) return false;
            // Process Equipment
            equipmentDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Process inserted objects
                    for (int i = 0; i < equipment_inserted.length(); i++) {
                        JSONObject item = (JSONObject) equipment_inserted.get(i);
                        if (!equipmentDao.idExists(item.getLong("id"))) {
                            Equipment equip = new Equipment();
                            equipmentDao.create(equip.fromJSON(item));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < equipment_updated.length(); i++) {
                        JSONObject item = (JSONObject) equipment_updated.get(i);
                        Equipment updated_equipment = equipmentDao.queryForId(item.getLong("id"));
                        if (updated_equipment != null) {
                            equipmentDao.update(updated_equipment.fromJSON(item));
                        } else {
                            equipmentDao.create(new Equipment().fromJSON(item));
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < equipment_deleted.length(); i++) {
                        int resultCode = equipmentDao.deleteById(equipment_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 no equipment exists
                            AppLog.debug("DatabaseHelper", "Server deletes Equipment not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLog.info("DatabaseHelper", "Equipment written");
            return true;
        } catch (Exception e) {
            AppLog.debug("Equipment", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Imports exercise specifications, resolving each category from a map of all stored
     * categories, which is why categories are imported first. Updated specifications are rebuilt
     * from JSON and upserted.
     */
    private boolean manageExerciseSpecificationUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for exercise specifications
            JSONObject exercise_specification = result.getJSONObject("exercise_specification");
            final JSONArray exercise_specification_inserted = exercise_specification.getJSONArray("inserted");
            final JSONArray exercise_specification_updated = exercise_specification.getJSONArray("updated");
            final JSONArray exercise_specification_deleted = exercise_specification.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (exercise_specification_inserted.length() == 0 &&
                    exercise_specification_updated.length() == 0 &&
                    exercise_specification_deleted.length() == 0) return false;
            exerciseSpecificationDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    LongSparseArray<ExerciseCategory> id_to_category = new LongSparseArray<>((int) exerciseCategoryDao.countOf());
                    CloseableIterator<ExerciseCategory> allIt = exerciseCategoryDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            ExerciseCategory item = allIt.next();
                            id_to_category.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < exercise_specification_inserted.length(); i++) {
                        JSONObject item = (JSONObject) exercise_specification_inserted.get(i);
                        if (!exerciseSpecificationDao.idExists(item.getLong("id"))) {
                            ExerciseSpecification excercise = new ExerciseSpecification();
                            exerciseSpecificationDao.create(excercise.fromJSON(item, id_to_category));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < exercise_specification_updated.length(); i++) {
                        JSONObject item = (JSONObject) exercise_specification_updated.get(i);
                        ExerciseSpecification excercise = new ExerciseSpecification().fromJSON(item, id_to_category);
                        if (exerciseSpecificationDao.createOrUpdate(excercise).isCreated()) {
                            AppLog.debug("DatabaseHelper", "Created ExSpec(id=" + excercise.getId() + ") that was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < exercise_specification_deleted.length(); i++) {
                        int resultCode = exerciseSpecificationDao.deleteById(exercise_specification_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if no such exercise existed
                            AppLog.debug("DatabaseHelper", "Server deletes ExerciseSpecification not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLog.info("DatabaseHelper", "ExerciseSpecification written");
            return true;
        } catch (Exception e) {
            AppLog.debug("ExerciseSpecification", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Sensor positions follow the equipment rules; they must be stored before the specification
     * sensor position mappings that come next.
     */
    private boolean manageSensorPositionUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for sensor positions
            JSONObject sensor_position = result.getJSONObject("sensor_position");
            final JSONArray sensor_position_inserted = sensor_position.getJSONArray("inserted");
            final JSONArray sensor_position_updated = sensor_position.getJSONArray("updated");
            final JSONArray sensor_position_deleted = sensor_position.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (sensor_position_inserted.length() == 0 &&
                    sensor_position_updated.length() == 0 &&
                    sensor_position_deleted.length() == 0) return false;
            sensorPositionDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Process inserted objects
                    for (int i = 0; i < sensor_position_inserted.length(); i++) {
                        JSONObject item = (JSONObject) sensor_position_inserted.get(i);
                        if (!sensorPositionDao.idExists(item.getLong("id"))) {
                            SensorPosition pos = new SensorPosition();
                            sensorPositionDao.create(pos.fromJSON(item));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < sensor_position_updated.length(); i++) {
                        JSONObject item = (JSONObject) sensor_position_updated.get(i);
                        SensorPosition updated_pos = sensorPositionDao.queryForId(item.getLong("id"));
                        if (updated_pos != null) {
                            sensorPositionDao.update(updated_pos.fromJSON(item));
                        } else {
                            sensorPositionDao.create(new SensorPosition().fromJSON(item));
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < sensor_position_deleted.length(); i++) {
                        int resultCode = sensorPositionDao.deleteById(sensor_position_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if there is no sensor position with such id
                            AppLog.debug("DatabaseHelper", "Server deletes SensorPosition not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLog.info("DatabaseHelper", "SensorPosition written");
            return true;
        } catch (Exception e) {
            AppLog.debug("SensorPosition", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Imports the mappings between specifications and sensor positions, resolving both ends from
     * maps filled before the loops.
     */
    private boolean manageExerciseSpecificationSensorPositionUpdates(JSONObject result) throws Exception {
        getDBWriteInstance().beginTransaction();
        try {
            // Extract section for updating mappings between exercise specifications and sensor-positions
            JSONObject ex_specification_sensor_position = result.getJSONObject("ex_specification_sensor_position");
            final JSONArray ex_specification_sensor_position_inserted = ex_specification_sensor_position.getJSONArray("inserted");
            final JSONArray ex_specification_sensor_position_updated = ex_specification_sensor_position.getJSONArray("updated");
            final JSONArray ex_specification_sensor_position_deleted = ex_specification_sensor_position.getJSONArray("deleted");
            // ... break if there is nothing more to do
            if (ex_specification_sensor_position_inserted.length() == 0 &&
                    ex_specification_sensor_position_updated.length() == 0 &&
                    ex_specification_sensor_position_deleted.length() == 0) return false;
            exerciseSensorPositionDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Read current state for checks
                    LongSparseArray<ExerciseSpecification> id_to_spec = new LongSparseArray<>((int) exerciseSpecificationDao.countOf());
                    CloseableIterator<ExerciseSpecification> allIt = exerciseSpecificationDao.closeableIterator();
                    try {
                        while (allIt.hasNext()) {
                            ExerciseSpecification item = allIt.next();
                            id_to_spec.append(item.getId(), item);
                        }
                    } finally {
                        allIt.close();
                    }
                    LongSparseArray<SensorPosition> id_to_sensor_position = new LongSparseArray<>((int) sensorPositionDao.countOf());
                    CloseableIterator<SensorPosition> allIt2 = sensorPositionDao.closeableIterator();
                    try {
                        while (allIt2.hasNext()) {
                            SensorPosition item = allIt2.next();
                            id_to_sensor_position.append(item.getId(), item);
                        }
                    } finally {
                        allIt2.close();
                    }
                    // Process inserted objects
                    for (int i = 0; i < ex_specification_sensor_position_inserted.length(); i++) {
                        JSONObject item = (JSONObject) ex_specification_sensor_position_inserted.get(i);
                        if (!exerciseSensorPositionDao.idExists(item.getLong("id"))) {
                            ExerciseSensorPosition exercise_sensor_position = new ExerciseSensorPosition();
                            exerciseSensorPositionDao.create(exercise_sensor_position.fromJSON(item, id_to_spec, id_to_sensor_position));
                        }
                    }
                    // Process saved / updated objects
                    for (int i = 0; i < ex_specification_sensor_position_updated.length(); i++) {
                        JSONObject item = (JSONObject) ex_specification_sensor_position_updated.get(i);
                        ExerciseSensorPosition exercise_sensor_position = new ExerciseSensorPosition().fromJSON(item, id_to_spec, id_to_sensor_position);
                        if (exerciseSensorPositionDao.createOrUpdate(exercise_sensor_position).isCreated()) {
                            AppLog.debug("DatabaseHelper", "Created ExerciseSensorPosition(id=" + exercise_sensor_position.getId() + ") which was sent as updated");
                        }
                    }
                    // Process deleted objects
                    for (int i = 0; i < ex_specification_sensor_position_deleted.length(); i++) {
                        int resultCode = exerciseSensorPositionDao.deleteById(ex_specification_sensor_position_deleted.getLong(i));
                        if (resultCode != 1) {
                            // 0 if no such exercise sensor position mapping existed
                            AppLog.debug("DatabaseHelper", "Server deletes ExerciseSensorPosition not known to local db, nDeleted: " + resultCode);
                        }
                    }
                    return null;
                }
            });
            getDBWriteInstance().setTransactionSuccessful();
            AppLog.info("DatabaseHelper", "ExerciseSensorPosition written");
            return true;
        } catch (Exception e) {
            AppLog.debug("ExerciseSensorPosition", "Parsing Error");
            ErrorReporter.report(e, false);
            throw e;
        } finally {
            getDBWriteInstance().endTransaction();
        }
    }

    /**
     * Stores the server's computed values on one set's repetitions and sets each set value to the
     * mean over the repetition array. Repetitions are found by local id, and nothing happens if
     * the set is no longer stored. Example: three repetitions with power 10, 20 and 30 sum to 60
     * and give the set a power of 20.
     */
    public boolean updateRepetitions(final JSONObject json, final Set set) {
        try {
            repetitionDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (setDao.idExists(set.getId())) {
                        Double s_power = 0.0;
                        Double s_strength_endurance = 0.0;
                        Double s_velocity = 0.0;
                        Double s_balance = 0.0;
                        Double s_force = 0.0;
                        // Only the first entry of result.set is read.
                        JSONArray jsonArrayRepetitions = json.getJSONObject("result").getJSONArray("set").getJSONObject(0).getJSONArray("repetition");

                        int rep_size = jsonArrayRepetitions.length();
                        for (int i = 0; i < rep_size; i++) {
                            JSONObject repetition = (JSONObject) jsonArrayRepetitions.get(i);
                            Repetition rep = repetitionDao.queryForId(repetition.getLong("id"));

                            if (rep != null) {

                                Double power = repetition.getDouble("power");
                                s_power += power;
                                rep.setPower(power);

                                Double strength_endurance = repetition.getDouble("strength_endurance");
                                s_strength_endurance += strength_endurance;
                                rep.setStrength_endurance(strength_endurance);

                                Double speed = repetition.getDouble("speed");
                                AppLog.info("DatabaseHelper", "Got velocity: " + speed + " from server");
                                s_velocity += speed;
                                rep.setSpeed(speed);

                                Double balance = repetition.getDouble("balance");
                                s_balance += balance;
                                rep.setBalance(balance);

                                Double force = repetition.getDouble("force");
                                s_force += force;
                                rep.setForce(force);

                                repetitionDao.update(rep);
                            }
                        }

                        // Each sum is divided by the array length. An empty array gives 0.0 / 0,
                        // which is NaN in double arithmetic.
                        Double power = s_power / rep_size;
                        Double strength_endurance = s_strength_endurance / rep_size;
                        Double balance = s_balance / rep_size;
                        Double force = s_force / rep_size;
                        Double velocity = s_velocity / rep_size;
                        set.setPower(power);
                        set.setForce(force);
                        set.setBalance(balance);
                        set.setStrengthEndurance(strength_endurance);
                        set.setVelocity(velocity);
                        // updateSet writes the set and adds an UPDATED log when it has a platform
                        // id and no log yet.
                        updateSet(set);
                    }
                    return null;
                }
            });

            // Set on the object only after the batch succeeds; updateSet already ran, so this
            // method does not write the flag itself.
            set.setHasBeenCalculated(true);
        } catch (Exception e) {
            AppLog.debug("UpdateRepetition", "Parsing Error");
            ErrorReporter.report(e, false);
            return false;
        } finally {
            // Runs whether or not the update succeeded
            ServerConnector.getInstance().syncWorkouts();
        }

        return true;
    }

	// ///////////////////////////////////////////
	// OBJECT SPECIFIC DATABASE FUNCTIONS //
	// ///////////////////////////////////////////

	// WORKOUTS ///////////////////////////////////////////////////////////////

	private void saveWorkout(Workout w)
	{
		// WORKOUT TABLE
		// First let us create the object
		try
		{
			// Creates the workout row and, unless it is marked DELETED, an INSERTED log with its
			// new local id and current platform id.
			AppLog.info("DatabaseHelper", "Pre workoutDao.create()");
			workoutDao.create(w);
			if (w.getVisibility() != Visibility.DELETED)
				workoutLogDao.create(new WorkoutLog(w.getId(), w.getPlatformID(), LogType.INSERTED));
			AppLog.info("DatabaseHelper", "Post workoutDao.create()");
		}
		catch (SQLException e)
		{
			// errors are ignored here
		}
	}

	/**
	 * Saves a workout that has no row yet, or updates it. An UPDATED log is added only for a
	 * synced workout (platform id not 0) that is not a template, not DELETED and has no log yet,
	 * so a pending INSERTED or UPDATED log is never doubled.
	 */
	public void updateWorkout(Workout w)
	{
		try
		{
			if (!workoutDao.idExists(w.getId()))
				saveWorkout(w);
			else
			{
				workoutDao.update(w);

				if (w.getPlatformID() != 0 && !w.getIsTemplate() && workoutLogDao.queryForEq("workoutId", w.getId()).isEmpty() && w.getVisibility() != Visibility.DELETED)
				{

					// The log's platform id is read back from the stored row.
					workoutLogDao.create(new WorkoutLog(w.getId(), workoutDao.queryForId(w.getId()).getPlatformID(), LogType.UPDATED));

				}
			}
		}
		catch (SQLException | IndexOutOfBoundsException e)
		{
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Same save-or-update as updateWorkout but never adds an UPDATED log. A new workout still gets
	 * its INSERTED log through saveWorkout, and SQL errors are dropped.
	 */
	public void updateWorkout_NoLog(Workout w)
	{

		try
		{
			if (!workoutDao.idExists(w.getId()))
				saveWorkout(w);
			else
			{
				workoutDao.update(w);
			}
		}
		catch (SQLException e)
		{
			// errors are ignored here
		}
	}

	/**
	 * Deletes a workout and everything below it, then settles its log. If it has logs, was never
	 * synced or is a standard workout, its non-DELETED logs are removed; otherwise a DELETED log
	 * with its platform id is added. Example: a synced workout with platform id 42 and no logs
	 * gets a DELETED log for 42.
	 */
	public void deleteWorkout(long wid)
	{
		// Local id 0 is refused and only logged.
		if (wid == 0)
			AppLog.debug("DatabaseHelper", "Impossible to delete Workout with ID " + wid);
		else
		{
			try
			{
				// delete associated objects
				// iterate over plannedExercises and delete Exercises...
				List<PlannedExercise> tempExercises = plannedExerciseDao.queryForEq("workout_id", wid);
				// deletePlannedExercise in turn deletes exercises, sets and repetitions with their
				// logs.
				for (PlannedExercise exlist : tempExercises)
				{
					deletePlannedExercise(exlist.getId());
				}
				// delete workout

				long platformID = 0;
				Workout w = null;
				try
				{
					w = workoutDao.queryForId(wid);
					platformID = w.getPlatformID();
				}
				catch (SQLException e)
				{
					AppLog.debug("DatabaseHelper", "Unable to find Workout with ID: " + wid);
				}

				ArrayList<WorkoutLog> l = (ArrayList<WorkoutLog>) workoutLogDao.queryForEq("workoutId", wid);
				// Example: a local-only workout with platform id 0 and an INSERTED log just loses
				// that log, so no DELETED entry is left for it.
				if (!l.isEmpty() || platformID == 0 || w.getStandardType() != StandardWorkoutType.NONE)
				{
					for (WorkoutLog ll : l)
					{

						if (ll.getType() != LogType.DELETED)
							workoutLogDao.delete(ll);
					}
				}
				else
				{
					workoutLogDao.create(new WorkoutLog(wid, platformID, LogType.DELETED));
				}
				// The row is deleted after the log decision.
				workoutDao.delete(w);

			}
			catch (Exception e)
			{
				ErrorReporter.report(e, false);
			}

		}
	}

	// PLANNED_EXERCISES ///////////////////////////////////////////////////////////////
	private void saveExercise(Exercise e)
	{
		// Creates the exercise's planned exercise and then the exercise, each with an INSERTED
		// log. The planned exercise is created first so it has an id when the exercise row is
		// written.
		try
		{
			plannedExerciseDao.create(e.getPlannedExercise());
			plannedExerciseLogDao.create(new PlannedExerciseLog(e.getPlannedExercise().getId(), e.getPlannedExercise().getPlatformID(), LogType.INSERTED));
			exerciseDao.create(e);
			exerciseLogDao.create(new ExerciseLog(e.getId(), e.getPlatformID(), LogType.INSERTED));
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	/**
	 * Saves a new exercise together with its planned exercise, or updates both. Each one that is
	 * synced and has no log yet gets an UPDATED log.
	 */
	public void updateExercise(Exercise e)
	{
		// plannedExercise needs to be in exercise
		try
		{
			if (!exerciseDao.idExists(e.getId()))
				saveExercise(e);
			else
			{
				exerciseDao.update(e);
				if (e.getPlatformID() != 0 && exerciseLogDao.queryForEq("exerciseId", e.getId()).isEmpty())
					exerciseLogDao.create(new ExerciseLog(e.getId(), e.getPlatformID(), LogType.UPDATED));
				PlannedExercise p = e.getPlannedExercise();
				plannedExerciseDao.update(p);
				if (p.getPlatformID() != 0 && plannedExerciseLogDao.queryForEq("plannedExerciseId", p.getId()).isEmpty())
					plannedExerciseLogDao.create(new PlannedExerciseLog(p.getId(), p.getPlatformID(), LogType.UPDATED));
			}
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	/**
	 * Deletes the exercise's sets first, then the exercise, and then applies the log rule of
	 * deleteWorkout: if logs exist, the id is 0 or it was never synced, its non-DELETED logs are
	 * removed; otherwise a DELETED log records its platform id.
	 */
	public void deleteExercise(long eid)
	{
		try
		{
			List<Set> tempSets = setDao.queryForEq("exercise_id", eid);
			for (Set setlist : tempSets)
			{
				deleteSet(setlist.getId());
			}
			long platformID = 0;
			try
			{
				// For a missing row queryForId returns null and getPlatformID throws. The catch
				// leaves platform id 0, so no DELETED log is written.
				platformID = exerciseDao.queryForId(eid).getPlatformID();
			}
			catch (Exception exc)
			{
				// platform ID stays 0
			}
			exerciseDao.deleteById(eid);
			ArrayList<ExerciseLog> l = (ArrayList<ExerciseLog>) exerciseLogDao.queryForEq("exerciseId", eid);
			if (!l.isEmpty() || eid == 0 || platformID == 0)
			{
				for (ExerciseLog ll : l)
				{
					if (ll.getType() != LogType.DELETED)
						exerciseLogDao.delete(ll);
				}
			}
			else
			{
				exerciseLogDao.create(new ExerciseLog(eid, platformID, LogType.DELETED));
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Deletes the planned exercise's exercises, detaches it from its workout, deletes it and
	 * applies the same log rule. A failed lookup, such as an unknown id, is reported and returns
	 * before the planned exercise itself is touched.
	 */
	public void deletePlannedExercise(long peid)
	{
		PlannedExercise pe = null;
		try
		{
			pe = plannedExerciseDao.queryForId(peid);
			// delete associated objects
			List<Exercise> tempEx = pe.getExercises();
			for (Exercise s : tempEx)
			{
				deleteExercise(s.getId());
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex, false);
			return;
		}
		long platformID = 0;
		try
		{
			platformID = pe.getPlatformID();
		}
		catch (Exception exc)
		{
			// platform ID stays 0
		}
		try
		{
			// workout,
			Workout owner = pe.getWorkout();
			// Drops it from the workout's collection before the row is deleted.
			if (owner != null)
				owner.removePlannedExercise(pe);
			// itself
			plannedExerciseDao.deleteById(peid);
			ArrayList<PlannedExerciseLog> l = (ArrayList<PlannedExerciseLog>) plannedExerciseLogDao.queryForEq("plannedExerciseId", peid);
			if (!l.isEmpty() || peid == 0 || platformID == 0)
			{
				for (PlannedExerciseLog ll : l)
				{
					if (ll.getType() != LogType.DELETED)
						plannedExerciseLogDao.delete(ll);
				}
			}
			else
			{
				plannedExerciseLogDao.create(new PlannedExerciseLog(peid, platformID, LogType.DELETED));
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	// SETS ///////////////////////////////////////////
	private void saveSet(Set s)
	{
		// Creates the set and its INSERTED log.
		try
		{
			setDao.create(s);
			setLogDao.create(new SetLog(s.getId(), s.getPlatformID(), LogType.INSERTED));
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	/**
	 * Save-or-update for sets, with the same UPDATED log rule as exercises.
	 */
	public void updateSet(Set s)
	{
		try
		{
			if (!setDao.idExists(s.getId()))
				saveSet(s);
			else
			{
				setDao.update(s);
				if (s.getPlatformID() != 0 && setLogDao.queryForEq("setId", s.getId()).isEmpty())
					setLogDao.create(new SetLog(s.getId(), s.getPlatformID(), LogType.UPDATED));
			}
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	/**
	 * Deletes the set's repetitions first, then the set, then applies the log rule shared by the
	 * other delete methods.
	 */
	public void deleteSet(long sid)
	{
		try
		{
			List<Repetition> tempRepetitions = repetitionDao.queryForEq("set_id", sid);
			for (Repetition repetitionList : tempRepetitions)
			{
				deleteRepetition(repetitionList.getId());
			}
			long platformID = 0;
			try
			{
				platformID = setDao.queryForId(sid).getPlatformID();
			}
			catch (Exception exc)
			{
				// platform ID stays 0
			}
			setDao.deleteById(sid);
			ArrayList<SetLog> l = (ArrayList<SetLog>) setLogDao.queryForEq("setId", sid);
			if (!l.isEmpty() || sid == 0 || platformID == 0)
			{
				for (SetLog ll : l)
				{
					if (ll.getType() != LogType.DELETED)
						setLogDao.delete(ll);
				}
			}
			else
			{
				setLogDao.create(new SetLog(sid, platformID, LogType.DELETED));
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	// REPETITIONS ///////////////////////////////////////////
	private void saveRepetition(Repetition r)
	{
		// Updates an existing repetition without a log, or creates it and adds its INSERTED log
		// through insertRepetitionToLog.
		try
		{

			if (repetitionDao.idExists(r.getId()))
			{
				repetitionDao.update(r);
			}
			else
			{
				repetitionDao.create(r);
				insertRepetitionToLog(r);
			}
		}

		catch (SQLException ex)
		{
			// errors are ignored here
		}
	}

	/**
	 * Adds one INSERTED log per repetition. Id 0 and an id that already has a log are reported
	 * instead, so this method never gives a repetition a second log.
	 */
	public void insertRepetitionToLog(Repetition r)
	{
		try
		{
			if (r.getId() == 0)
			{
				throw new SQLException("Inserting Repetition with ID zero (0) into Log is impossible");
			}
			if (repetitionLogDao.queryForEq("repetitionId", r.getId()).size() == 0)
			{
				repetitionLogDao.create(new RepetitionLog(r.getId(), r.getPlatformID(), LogType.INSERTED));

				AppLog.info("DatabaseHelper", "Create Repetition Log: INSERTED for rep " + r.getId());
			}
			else
			{
				ErrorReporter.report(new Throwable("Trying to insert duplicate repetition with id " + r.getId() + " to logs"), false);
			}
		}
		catch (SQLException ex)
		{
			ErrorReporter.report(ex, false);
		}
	}

	/**
	 * Save-or-update for repetitions. An UPDATED log is added only for a synced repetition that
	 * has no log at all.
	 */
	public void updateRepetition(Repetition r)
	{
		try
		{
			if (!repetitionDao.idExists(r.getId()))
				saveRepetition(r);
			else
			{
				repetitionDao.update(r);
				if (r.getPlatformID() != 0 && repetitionLogDao.queryForEq("repetitionId", r.getId()).isEmpty()){
					repetitionLogDao.create(new RepetitionLog(r.getId(), r.getPlatformID(), LogType.UPDATED));
					AppLog.info("DatabaseHelper", "Create Repetition Log: UPDATED for rep " + r.getId());
				}
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Deletes by local id and applies the shared log rule. Example: a repetition with platform id
	 * 77 and no logs gets a DELETED log for 77, while one with platform id 0 only loses its logs.
	 */
	public void deleteRepetition(long rid)
	{
		long platformID = 0;
		try
		{
			platformID = repetitionDao.queryForId(rid).getPlatformID();
		}
		catch (Exception exc)
		{
			// platform ID stays 0
		}
		try
		{
			repetitionDao.deleteById(rid);
			ArrayList<RepetitionLog> l = (ArrayList<RepetitionLog>) repetitionLogDao.queryForEq("repetitionId", rid);
			if (!l.isEmpty() || rid == 0 || platformID == 0)
			{
				for (RepetitionLog rl : l)
				{
					if (rl.getType() != LogType.DELETED)
					{
						repetitionLogDao.delete(rl);
						AppLog.info("DatabaseHelper", "Delete RepetitionLog for rep " + rid + " with Type: " + rl.getType());
					}
				}
			}
			else
			{
				repetitionLogDao.create(new RepetitionLog(rid, platformID, LogType.DELETED));
				AppLog.info("DatabaseHelper", "Create Repetition Log: DELETED for rep " + rid);
			}
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	// SensorPositions ///////////////////////////////////////////
	public SensorPosition getSensorPositionForID(long sp_id)
	{
		SensorPosition ret = null;
		try
		{
			// By primary key; an unknown id gives null.
			ret = sensorPositionDao.queryForId(sp_id);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
		}
		return ret;
	}

	/**
	 * Takes the first mapping row for the specification and refreshes its sensor position, which
	 * the mapping may hold with only its id set. No mapping or an SQL error gives null.
	 */
	public SensorPosition getSensorPositionForExerciseSpecification(long espec_id)
	{
		SensorPosition ret = null;
		try
		{
			ExerciseSensorPosition esp = exerciseSensorPositionDao.queryBuilder().where().eq("exerciseSpecification_id", espec_id).queryForFirst();
			if (esp != null)
			{
				ret = esp.getSensorPosition();
				sensorPositionDao.refresh(ret);
			}
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	/**
	 * Copies bravovia_app_import.db from the public Downloads folder over the app's database file.
	 * The file named by target is read and the one named by source is overwritten. A missing file
	 * or any IO error leaves it returning false.
	 */
	public static boolean importDB()
	{

		boolean ret = false;
		AppLog.debug("DatabaseHelper", "Importing DB!!!!!!!!!!!!!!");
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File data = Environment.getDataDirectory();
		File source = new File(data, "/data/de.bravovia.android/databases/bravovia_app_old.db");
		File target = new File(sdCard, "bravovia_app_import.db");
		AppLog.debug("DatabaseHelper", "Importing: " + target.toString());

		FileChannel src = null;
		FileChannel dst = null;
		try
		{
			src = new FileInputStream(target).getChannel();
			dst = new FileOutputStream(source).getChannel();
			dst.transferFrom(src, 0, src.size());
			// force(true) flushes the copied content and its metadata to storage before the
			// channels are closed.
			dst.force(true);
			src.close();
			dst.close();
			AppLog.debug("DatabaseHelper", "Finished importing");
			ret = true;
		}
		catch (IOException e)
		{
			AppLog.info("DatabaseHelper", "Did not import, File not found");
		}
		finally
		{
			closeChannel(src);
			closeChannel(dst);
		}

		return ret;
	}

	/**
	 * Closes a channel quietly. Null is ignored, and closing an already closed channel has no
	 * effect, so the finally blocks can call this after a normal close.
	 */
	private static void closeChannel(FileChannel channel)
	{
		if (channel != null)
		{
			try
			{
				channel.close();
			}
			catch (IOException e)
			{
				// nothing left to release
			}
		}
	}

	// for debug purposes
	public static void exportDB()
	{

		// Copies the app's database file to bravovia_app.db in the public Downloads folder and
		// asks the media scanner to index it, so the media store lists the copy. A missing file or
		// IO error is only logged.
		AppLog.debug("DatabaseHelper", "DUMPING DATABASE, REMOVE FOR RELEASE!!!!!!!!!!!!!!!!!!!");
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File data = Environment.getDataDirectory();
		File source = new File(data, "/data/de.bravovia.android/databases/bravovia_app_old.db");
		File target = new File(sdCard, "bravovia_app.db");
		AppLog.debug("DatabaseHelper", target.toString());
		FileChannel src = null;
		FileChannel dst = null;
		try
		{
			src = new FileInputStream(source).getChannel();
			dst = new FileOutputStream(target).getChannel();
			dst.transferFrom(src, 0, src.size());
			dst.force(true);
			src.close();
			dst.close();

			MediaScannerConnection.scanFile(GlobalState.getAppContext(), new String[]
					{
							target.getAbsolutePath()
					}, null, new MediaScannerConnection.OnScanCompletedListener()
			{
				public void onScanCompleted(String path, Uri uri)
				{
					AppLog.verbose("ExternalStorage", "Scanned " + path + ":");
					AppLog.verbose("ExternalStorage", "-> uri=" + uri);
				}
			});
		}
		catch (IOException e)
		{
			AppLog.info("DatabaseHelper", "Did not export, DB-File not found");
		}
		finally
		{
			closeChannel(src);
			closeChannel(dst);
		}
		AppLog.debug("DatabaseHelper", "DB Export finished");
	}

	/**
	 * Every workout row; an empty list on error.
	 */
	public List<Workout> getAllWorkouts()
	{
		List<Workout> temp = new ArrayList<Workout>();
		try
		{
			temp = workoutDao.queryForAll();
		}
		catch (SQLException e)
		{
			AppLog.error("DatabaseHelper", "Error getting all workout objects: " + e.getMessage());
			ErrorReporter.report(e, false);
		}
		return temp;
	}

	/**
	 * Workouts with isFinished true; an empty list on error.
	 */
	public List<Workout> getAllFinishedWorkouts()
	{
		List<Workout> temp = null;
		try
		{
			temp = workoutDao.queryBuilder().where().eq("isFinished", true).query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			ErrorReporter.report(e, false);
			temp = new ArrayList<Workout>();
		}
		return temp;
	}

	/**
	 * All workouts, oldest start date first; an empty list on error.
	 */
	public List<Workout> getWorkoutsOrderedByStartDate()
	{
		List<Workout> temp = null;
		try
		{
			QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
			builder.orderBy("startDate", true);
			PreparedQuery<Workout> preparedQuery = builder.prepare();
			temp = workoutDao.query(preparedQuery);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			temp = new ArrayList<Workout>();
		}
		return temp;
	}

	/**
	 * Sorts finished workouts by start date descending and takes the first. With no finished
	 * workout queryForFirst returns null, and the resulting NullPointerException yields the
	 * current time; an SQL error yields 0.
	 */
	public Long getCurrentLastFinishedWorkoutStartTime()
	{
		Long ret = null;
		QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
		try
		{
			builder.where().eq("isFinished", true);
			builder.orderBy("startDate", false);
			ret = workoutDao.queryForFirst(builder.prepare()).getStartDate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			ErrorReporter.report(e, false);
			ret = 0L;
		}
		catch (NullPointerException e)
		{
			ret = System.currentTimeMillis();
		}
		return ret;
	}

	/**
	 * Planned, unfinished, non-template workouts, soonest first; an empty list on error.
	 */
	public List<Workout> getUpcomingWorkouts()
	{
		List<Workout> workouts = null;
		try
		{
			QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
			builder.orderBy("startDate", true);
			builder.where().eq("isTemplate", false).and().eq("isPlanned", true).and().eq("isFinished", false);
			PreparedQuery<Workout> preparedQuery = builder.prepare();
			workouts = workoutDao.query(preparedQuery);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			workouts = new ArrayList<>();
		}
		return workouts;
	}

	public Workout getWorkoutById(long wId)
	{
		Workout ret = null;
		try
		{
			// By local id; null when missing or on error.
			ret = workoutDao.queryForId(wId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	/**
	 * Matches platformID, not the local id, and returns the first match. No match makes get(0)
	 * throw, which is reported and yields null.
	 */
	public Workout getTemplateById(long templateId)
	{
		Workout ret = null;
		try
		{
			QueryBuilder<Workout, Long> builder = workoutDao.queryBuilder();
			Where<Workout, Long> w = builder.where();
			// SelectArg binds the id as a query argument instead of writing it into the SQL text.
			SelectArg arg = new SelectArg();
			arg.setValue(templateId);
			w.eq("platformID", arg);
			PreparedQuery<Workout> preparedQuery = builder.prepare();
			List<Workout> t = workoutDao.query(preparedQuery);
			ret = t.get(0);
		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public PlannedExercise getPlannedExerciseById(long pId)
	{
		PlannedExercise ret = null;
		try
		{
			// Planned exercise by local id; null when missing or on error.
			ret = plannedExerciseDao.queryForId(pId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public Exercise getExerciseById(long eId)
	{
		Exercise ret = null;
		try
		{
			// Exercise by local id; null when missing or on error.
			ret = exerciseDao.queryForId(eId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public ExerciseSpecification getExerciseSpecificationById(long eId)
	{
		ExerciseSpecification ret = null;
		try
		{
			// Specification by primary key; null when missing or on error.
			ret = exerciseSpecificationDao.queryForId(eId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public Set getSetById(long setId)
	{
		Set ret = null;
		try
		{
			// Set by local id; null when missing or on error.
			ret = setDao.queryForId(setId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	public Repetition getRepetitionById(long rId)
	{
		Repetition ret = null;
		try
		{
			// Repetition by local id; null when missing or on error.
			ret = repetitionDao.queryForId(rId);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns nothing; it logs each workout's name, id and number of planned exercises.
	 */
	public void getWorkoutNamesAndIds()
	{

		try
		{
			List<Workout> t = workoutDao.queryForAll();
			for (Workout w : t)
			{
				AppLog.info("DatabaseHelper", "WORKOUT: " + w.getName() + ", ID: " + w.getId() + ", #" + w.getPlannedExercises().size());
			}

		}
		catch (Exception e)
		{
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Dumps each workout log's workout id and type to the verbose log through a raw cursor.
	 */
	public void printWorkoutLog()
	{
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		cursor = db.rawQuery("SELECT workoutId, type FROM workoutlog", null);
		while (cursor.moveToNext())
		{
			AppLog.verbose("WORKOUT LOG", "ID: " + cursor.getString(0) + ", TYPE: " + cursor.getString(1));
		}
		cursor.close();
	}

	/**
	 * Raw query for the workout ids of logs of one type; the type column is compared with t's
	 * string form.
	 */
	public ArrayList<Long> getWorkoutLogIDs(LogType t)
	{
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		cursor = db.rawQuery("SELECT workoutId FROM workoutlog WHERE type = '" + t + "';", null);
		// The list is sized from the cursor's row count before it is filled.
		ArrayList<Long> ret = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext())
		{
			ret.add(cursor.getLong(0));
		}
		cursor.close();
		return ret;
	}

	/**
	 * Full workout log rows of one type via ORMLite; an empty list on error.
	 */
	public List<WorkoutLog> getWorkoutLogs(LogType type)
	{
		List<WorkoutLog> ret = new ArrayList<WorkoutLog>();
		try
		{
			ret = workoutLogDao.queryForEq("type", type);
		}
		catch (SQLException e)
		{
			ErrorReporter.report(e, false);
		}
		return ret;
	}

	/**
	 * Planned exercise ids of logs of one type, compared by the type's string form.
	 */
	public ArrayList<Long> getPlannedExerciseLogIDs(LogType t)
	{
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		cursor = db.rawQuery("SELECT plannedExerciseId FROM plannedexerciselog WHERE type = '" + t + "';", null);
		ArrayList<Long> ret = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext())
		{
			ret.add(cursor.getLong(0));
		}
		cursor.close();
		return ret;
	}

	/**
	 * Full planned exercise log rows of one type; the cast relies on the DAO returning an
	 * ArrayList.
	 */
	public ArrayList<PlannedExerciseLog> getPlannedExerciseLogs(LogType t)
	{
		ArrayList<PlannedExerciseLog> ret = new ArrayList<PlannedExerciseLog>();
		try
		{
			ret = (ArrayList<PlannedExerciseLog>) plannedExerciseLogDao.queryForEq("type", t);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}

		return ret;
	}

	/**
	 * Exercise ids of logs of one type, read through a raw cursor.
	 */
	public ArrayList<Long> getExerciseLogIDs(LogType insertedLog) {
		Cursor cursor = null;
		cursor = getReadableDatabase().rawQuery("SELECT exerciseId FROM exerciselog WHERE type = '" + insertedLog + "';", null);
		ArrayList<Long> IDs = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext()) {
			IDs.add(cursor.getLong(0));
		}
		cursor.close();
		return IDs;

	}

	/**
	 * Full exercise log rows of one type; an empty list on error.
	 */
	public ArrayList<ExerciseLog> getExerciseLogs(LogType insertedLog) {
		ArrayList<ExerciseLog> logs;
		try {
			logs = (ArrayList<ExerciseLog>) exerciseLogDao.queryForEq("type", insertedLog);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e,false);
			logs = new ArrayList<ExerciseLog>();
		}
		return logs;
	}

	/**
	 * Set ids of logs of one type, read through a raw cursor.
	 */
	public ArrayList<Long> getSetLogIDs(LogType insertedLog) {
		Cursor cursor = null;
		cursor = getReadableDatabase().rawQuery("SELECT setId FROM setlog WHERE type = '" + insertedLog + "';", null);

		ArrayList<Long> IDs = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext()) {
			IDs.add(cursor.getLong(0));
		}
		cursor.close();
		return IDs;

	}

	/**
	 * Full set log rows of one type; an empty list on error.
	 */
	public ArrayList<SetLog> getSetLogs(LogType insertedLog) {
		ArrayList<SetLog> logs;
		try {
			logs = (ArrayList<SetLog>) setLogDao.queryForEq("type", insertedLog);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e,false);
			logs = new ArrayList<SetLog>();
		}
		return logs;
	}

	/**
	 * Repetition ids of logs of one type, read through a raw cursor.
	 */
	public ArrayList<Long> getRepetitionLogIDs(LogType insertedLog) {

		Cursor cursor = null;
		cursor = getReadableDatabase().rawQuery("SELECT repetitionId FROM repetitionlog WHERE type = '" + insertedLog + "';", null);

		ArrayList<Long> IDs = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext()) {
			IDs.add(cursor.getLong(0));

		}
		cursor.close();

		return IDs;
	}

	/**
	 * Full repetition log rows of one type; an empty list on error.
	 */
	public ArrayList<RepetitionLog> getRepetitionLogs(LogType insertedLog) {
		ArrayList<RepetitionLog> logs;
		try {
			logs = (ArrayList<RepetitionLog>) repetitionLogDao.queryForEq("type", insertedLog);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e,false);
			logs = new ArrayList<RepetitionLog>();
		}
		return logs;
	}

	/**
	 * Receives the server's calculation for a set. A null JSON is ignored; otherwise
	 * updateRepetitions stores the values.
	 */
	@Override
	public void serverCalculationFinished(JSONObject json, Set set) {
		if (json != null)
			updateRepetitions(json, set);
	}

	/**
	 * Walks repetition to set to exercise to specification, then returns the sensor position of
	 * the specification's first mapping, selecting only its sensorPosition_id column. A null
	 * specification gives null. A CursorIndexOutOfBoundsException is only logged as a warning, and
	 * any other failure is reported; both also give null.
	 */
	public SensorPosition getSensorPositionForRepetition(Repetition repetition) {

			try {
				QueryBuilder<Set, Long> sets = setDao.queryBuilder();
				sets.where().idEq(repetition.getSet().getId());
				ExerciseSpecification exercisespec =sets.queryForFirst().getExercise().getExerciseSpecification();
	
				if (exercisespec != null) {
					QueryBuilder<ExerciseSensorPosition, Long> pos = exerciseSensorPositionDao.queryBuilder();
					pos.selectColumns("sensorPosition_id");
					pos.where().eq("exerciseSpecification_id",exercisespec.getId());
					return pos.queryForFirst().getSensorPosition();
				}
			} catch (CursorIndexOutOfBoundsException e1) {
				AppLog.warning("DatabaseHelper","Could not find Sensorposition for Repetition, Ok if no exerciseSpecification given");
			}
			catch (Exception e) {
				ErrorReporter.report(e,false);
			}
			return null;
	}

	/**
	 * Runs once the server has assigned a platform id: it stores the id on the set and deletes
	 * every set log for the local id, so the set is no longer pending. Example: set 7 given
	 * platform id 1234 loses all setlog rows with setId 7. An unknown id throws inside and returns
	 * false.
	 */
	public boolean syncSet(Long id, Long platform_id) {
		boolean success;

		try {
			AppLog.debug("DatabaseHelper", "Set: ID " + id + " and PlatformID " + platform_id);

			Set set = setDao.queryForId(id);
			set.setPlatformID(platform_id);
			setDao.update(set);

			DeleteBuilder<SetLog, Long> deleteSetLog = setLogDao.deleteBuilder();
			deleteSetLog.where().eq("setId", id);
			deleteSetLog.delete();
			success = true;
		} catch (Exception e) {
			AppLog.debug("DatabaseHelper", "Error with Set: ID " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same as syncSet for a workout: stores the platform id and deletes all workout logs with that
	 * workoutId.
	 */
	public boolean syncWorkout(Long id, Long platform_id) {
		boolean success;

		try {
			AppLog.debug("DatabaseHelper", "Workout: ID " + id + " and PlatformID " + platform_id);
			Workout workout = workoutDao.queryForId(id);
			workout.setPlatformID(platform_id);
			workoutDao.update(workout);

			DeleteBuilder<WorkoutLog, Long> deleteWorkoutLog = workoutLogDao.deleteBuilder();
			deleteWorkoutLog.where().eq("workoutId", id);
			deleteWorkoutLog.delete();
			success = true;
		} catch (Exception e) {
			AppLog.debug("DatabaseHelper", "Error with Workout: ID " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same for a planned exercise: stores the platform id and deletes its planned exercise logs.
	 */
	public boolean syncPlannedExercise(Long id, Long platform_id) {
		boolean success;

		try {
			AppLog.debug("DatabaseHelper", "Planned Exercise: ID " + id + " and PlatformID " + platform_id);
			PlannedExercise plannedExercise = plannedExerciseDao.queryForId(id);
			plannedExercise.setPlatformID(platform_id);
			plannedExerciseDao.update(plannedExercise);

			DeleteBuilder<PlannedExerciseLog, Long> deletePlannedExerciseLog = plannedExerciseLogDao.deleteBuilder();
			deletePlannedExerciseLog.where().eq("plannedExerciseId", id);
			deletePlannedExerciseLog.delete();
			success = true;
		} catch (Exception e) {
			AppLog.debug("DatabaseHelper", "Error with ID Planned Exercise: " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same for an exercise: stores the platform id and deletes its exercise logs.
	 */
	public boolean syncExercise(Long id, Long platform_id) {
		boolean success;

		try {
			AppLog.debug("DatabaseHelper", "Exercise: ID " + id + " and PlatformID " + platform_id);
			Exercise exercise = exerciseDao.queryForId(id);
			exercise.setPlatformID(platform_id);
			exerciseDao.update(exercise);

			DeleteBuilder<ExerciseLog, Long> deleteExerciseLog = exerciseLogDao.deleteBuilder();
			deleteExerciseLog.where().eq("exerciseId", id);
			deleteExerciseLog.delete();
			success = true;
		} catch (Exception e) {
			AppLog.debug("DatabaseHelper", "Error with ID Exercise: " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same for a repetition: stores the platform id and deletes its repetition logs.
	 */
	public boolean syncRepetition(Long id, Long platform_id) {
		boolean success;

		try {
			AppLog.debug("DatabaseHelper", "Repetition: ID " + id + " and PlatformID " + platform_id);

			Repetition repetition = repetitionDao.queryForId(id);
			repetition.setPlatformID(platform_id);
			repetitionDao.update(repetition);

			DeleteBuilder<RepetitionLog, Long> deleteRepetitionLog = repetitionLogDao.deleteBuilder();
			deleteRepetitionLog.where().eq("repetitionId", id);
			deleteRepetitionLog.delete();
			success = true;
		} catch (Exception e) {
			AppLog.debug("DatabaseHelper", "Error with Repetition: ID " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Empties all five log tables. The first failing clear stops the rest and is reported.
	 */
	public void wipeLogs() {
		try {
			{

				TableUtils.clearTable(getConnectionSource(), WorkoutLog.class);
				TableUtils.clearTable(getConnectionSource(), RepetitionLog.class);
				TableUtils.clearTable(getConnectionSource(), PlannedExerciseLog.class);
				TableUtils.clearTable(getConnectionSource(), ExerciseLog.class);
				TableUtils.clearTable(getConnectionSource(), SetLog.class);

			}

		} catch (Exception e) {
			ErrorReporter.report(e,false);
		}
	}

	/**
	 * All sensor positions through an unfiltered prepared query; an empty list on error.
	 */
	public ArrayList<SensorPosition> getSensorPositions() {
		ArrayList<SensorPosition> sensorpositions;
		try {

			PreparedQuery<SensorPosition> prepare = sensorPositionDao.queryBuilder().prepare();

			sensorpositions = (ArrayList<SensorPosition>) sensorPositionDao.query(prepare);

		} catch (SQLException e) {
			ErrorReporter.report(e,false);
			sensorpositions = new ArrayList<SensorPosition>();
		}

		return sensorpositions;
	}

	/**
	 * All body segments; an empty list on error.
	 */
	public ArrayList<BodySegment> getBodySegments() {
		ArrayList<BodySegment> bodysegments;

		try {
			bodysegments = (ArrayList<BodySegment>) bodySegmentDao.queryForAll();
		} catch (SQLException e) {
			ErrorReporter.report(e,false);
			bodysegments = new ArrayList<BodySegment>();
		}

		return bodysegments;
	}
	/**
	 * Body segments that have at least one productive specification with id 1 or higher targeting
	 * one of their muscles. They are found by joining segment, sub segment, muscle, TARGET
	 * exercise-muscle mapping and specification, with distinct keeping each segment once.
	 */
	public ArrayList<BodySegment> getBodySegmentsWithExercises() {
		ArrayList<BodySegment> bodysegments;

		QueryBuilder<BodySegment, Long> bodySegmentBuilder = bodySegmentDao.queryBuilder(); 
		QueryBuilder<SubBodySegment, Long> subBodySegmentBuilder = subBodySegmentDao.queryBuilder();
		QueryBuilder<Muscle, Long> muscleBuilder = muscleDao.queryBuilder();
		QueryBuilder<ExerciseMuscle, Long> exerciseMuscleBuilder = exerciseMuscleDao.queryBuilder();
		QueryBuilder<ExerciseSpecification, Long> exerciseSpecBuilder = exerciseSpecificationDao.queryBuilder();
		
				try {
			bodySegmentBuilder.distinct();
			subBodySegmentBuilder.distinct();
			muscleBuilder.distinct();
			
			exerciseMuscleBuilder.where().eq("muscletype", MuscleType.TARGET);
			exerciseMuscleBuilder.prepare();
			exerciseMuscleBuilder.distinct();
			exerciseSpecBuilder.distinct();
			exerciseSpecBuilder.where().ge("id", 1).and().eq("status", ExerciseSpecificationStatus.PRODUCTIVE);
			exerciseSpecBuilder.prepare();
			// The joins nest innermost first: specification into exercise muscle, into muscle,
			// into sub segment, into body segment.
			bodysegments = (ArrayList<BodySegment>) bodySegmentBuilder.join(subBodySegmentBuilder.join(muscleBuilder.join(exerciseMuscleBuilder.join(exerciseSpecBuilder)))).query();
		} catch (SQLException e) {
			ErrorReporter.report(e,false);
			bodysegments = new ArrayList<BodySegment>();
		}

		return bodysegments;
	}




	/**
	 * Body segments joined through sub segments, exercise muscles and exercise sensor positions
	 * filtered to the given position; any failure gives an empty list.
	 */
	public ArrayList<BodySegment> getBodySegments(SensorPosition sensorPosition) {
		ArrayList<BodySegment> bodysegments;

		try {
			QueryBuilder<BodySegment, Long> bodySegmentBuilder = bodySegmentDao.queryBuilder();
			bodySegmentBuilder.distinct();
			QueryBuilder<SubBodySegment, Long> subBodySegmentBuilder = subBodySegmentDao.queryBuilder();
			QueryBuilder<ExerciseMuscle, Long> exerciseMuscleBuilder = exerciseMuscleDao.queryBuilder();
			QueryBuilder<ExerciseSensorPosition, Long> exerciseSensorPositionBuilder = exerciseSensorPositionDao.queryBuilder();
			exerciseSensorPositionBuilder.where().eq("sensorPosition_id", sensorPosition.getId());
			
			
			bodysegments = (ArrayList<BodySegment>) bodySegmentBuilder.join(subBodySegmentBuilder.join(exerciseMuscleBuilder.join(exerciseSensorPositionBuilder))).query();
		} catch (Exception e) {
			ErrorReporter.report(e,false);
			bodysegments = new ArrayList<BodySegment>();
		}

		return bodysegments;
	}

	/**
	 * Sub segments whose bodySegment_id is the given segment's id.
	 */
	public ArrayList<SubBodySegment> getSubBodySegments(BodySegment bodySegment) {
		ArrayList<SubBodySegment> subBodySegments;

		try {
			subBodySegments = (ArrayList<SubBodySegment>) subBodySegmentDao.queryForEq("bodySegment_id", bodySegment.getId());
		} catch (Exception e) {
			ErrorReporter.report(e,false);
			subBodySegments = new ArrayList<SubBodySegment>();
		}

		return subBodySegments;
	}

	/**
	 * Muscles whose subBodySegment_id is the given sub segment's id.
	 */
	public ArrayList<Muscle> getMuscles(SubBodySegment subBodySegment) {
		ArrayList<Muscle> muscles;
		try {
			muscles = (ArrayList<Muscle>) muscleDao.queryForEq("subBodySegment_id", subBodySegment.getId());
		} catch (Exception e) {
			ErrorReporter.report(e,false);
			muscles = new ArrayList<Muscle>();
		}

		return muscles;
	}

	/**
	 * Distinct equipment used by any specification that has a mapping to the given muscle, through
	 * the exercise equipment and specification joins.
	 */
	public ArrayList<Equipment> getEquipment(Muscle muscle) {
		ArrayList<Equipment> equipment;
		try {

			QueryBuilder<Equipment, Long> equipmentBuilder = equipmentDao.queryBuilder();
			equipmentBuilder.distinct();
			QueryBuilder<ExerciseEquipment, Long> exerciseEquipmentBuilder = exerciseEquipmentDao.queryBuilder();

			QueryBuilder<ExerciseSpecification, Long> exerciseSpecBuilder = exerciseSpecificationDao.queryBuilder();
			QueryBuilder<ExerciseMuscle, Long> exerciseMuscleBuilder = exerciseMuscleDao.queryBuilder();

			exerciseMuscleBuilder.where().eq("muscle_id", muscle.getId());

			equipment = (ArrayList<Equipment>) equipmentBuilder.join(exerciseEquipmentBuilder.join(exerciseSpecBuilder.join(exerciseMuscleBuilder))).query();
		} catch (SQLException e) {
			ErrorReporter.report(e,false);
			equipment = new ArrayList<Equipment>();
		}
		return equipment;
	}

	/**
	 * Categories, sorted by localized name, of specifications that have a TARGET muscle in the
	 * given sub segment. The sub segment must have its body segment set, since that id filters the
	 * innermost join.
	 */
	public ArrayList<ExerciseCategory> getExerciseCategories(SubBodySegment subBodySegment) {
		ArrayList<ExerciseCategory> categories;

		try {
			QueryBuilder<ExerciseCategory, Long> exerciseCategoryBuilder = exerciseCategoryDao.queryBuilder();
			exerciseCategoryBuilder.orderBy("loc_name", true);
			exerciseCategoryBuilder.distinct();

			QueryBuilder<ExerciseSpecification, Long> exerciseSpecBuilder = exerciseSpecificationDao.queryBuilder();
			QueryBuilder<ExerciseMuscle, Long> exerciseMuscleBuilder = exerciseMuscleDao.queryBuilder();
			exerciseMuscleBuilder.where().eq("muscleType", MuscleType.TARGET);
			QueryBuilder<Muscle, Long> muscleBuilder = muscleDao.queryBuilder();
			QueryBuilder<SubBodySegment, Long> subBodySegmentBuilder = subBodySegmentDao.queryBuilder();
			subBodySegmentBuilder.where().idEq(subBodySegment.getId());

			QueryBuilder<BodySegment, Long> bodySegmentBuilder = bodySegmentDao.queryBuilder();
			bodySegmentBuilder.where().idEq(subBodySegment.getBodySegment().getId());

			categories = (ArrayList<ExerciseCategory>) exerciseCategoryBuilder.join(
					exerciseSpecBuilder.join(exerciseMuscleBuilder.join(muscleBuilder.join(subBodySegmentBuilder.join(bodySegmentBuilder)))))
					.query();
		} catch (SQLException e) {
			ErrorReporter.report(e,false);
			categories = new ArrayList<ExerciseCategory>();
		}
		return categories;
	}

	/**
	 * Distinct specifications with a TARGET muscle in the given sub segment and its body segment;
	 * an empty list on error.
	 */
	public ArrayList<ExerciseSpecification> getExercisesForSubBodySegment(SubBodySegment subBodySegment) {
		ArrayList<ExerciseSpecification> exerciseSpecs;
		try {
			QueryBuilder<ExerciseSpecification, Long> exerciseSpecBuilder = exerciseSpecificationDao.queryBuilder();
			exerciseSpecBuilder.distinct();
			QueryBuilder<ExerciseMuscle, Long> exerciseMuscleBuilder = exerciseMuscleDao.queryBuilder();
			exerciseMuscleBuilder.where().eq("muscletype", MuscleType.TARGET);
			QueryBuilder<Muscle, Long> muscleBuilder = muscleDao.queryBuilder();
			QueryBuilder<SubBodySegment, Long> subBodySegmentBuilder = subBodySegmentDao.queryBuilder();
			subBodySegmentBuilder.where().idEq(subBodySegment.getId());

			QueryBuilder<BodySegment, Long> bodySegmentBuilder = bodySegmentDao.queryBuilder();
			bodySegmentBuilder.where().idEq(subBodySegment.getBodySegment().getId());

			exerciseSpecs = (ArrayList<ExerciseSpecification>) exerciseSpecBuilder.join(
					exerciseMuscleBuilder.join(muscleBuilder.join(subBodySegmentBuilder.join(bodySegmentBuilder)))).query();
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e,false);
			exerciseSpecs = new ArrayList<ExerciseSpecification>();
		}
		return exerciseSpecs;
	}

	/**
	 * Every exercise specification; an empty list on error.
	 */
	public ArrayList<ExerciseSpecification> getAllExerciseSpecifications() {
		ArrayList<ExerciseSpecification> exerciseSpecifications;
		try {
			exerciseSpecifications = (ArrayList<ExerciseSpecification>) exerciseSpecificationDao.queryForAll();
		} catch (SQLException e) {
			ErrorReporter.report(e,false);
			exerciseSpecifications = new ArrayList<ExerciseSpecification>();
		}

		return exerciseSpecifications;
	}
	/**
	 * Inserts at the front, so the newest listener is notified first. The same listener can be
	 * added more than once.
	 */
	public void registerDatabaseCleanupListener(DatabaseCleanupListener l) {
		if (databaseCleanupListeners == null) {
			databaseCleanupListeners = new ArrayList<DatabaseCleanupListener>();
		}
		databaseCleanupListeners.add(0,l);
	}
	
	/**
	 * Removes the first occurrence of the listener.
	 */
	public void unregisterDatabaseCleanupListener(DatabaseCleanupListener l) {
		databaseCleanupListeners.remove(l);
	}

	/**
	 * Sets the running flag here and in GlobalState before calling each listener's
	 * onCleanupStarted.
	 */
	private void notifyDatabaseCleanupStarted() {
		databaseCleanupRunning = true;
		GlobalState.getInstance().setDatabaseCleanupRunning(true);
		for (DatabaseCleanupListener l : databaseCleanupListeners) {
			l.onCleanupStarted();
		}
	}
	/**
	 * Clears the running flag here and in GlobalState, then calls each listener's
	 * onCleanupFinished.
	 */
	private void notifyDatabaseCleanupFinished() {
		databaseCleanupRunning = false;
		GlobalState.getInstance().setDatabaseCleanupRunning(false);
		AppLog.info("DatabaseHelper", "Started notifying for cleanup");
		for (DatabaseCleanupListener l : databaseCleanupListeners) {
			l.onCleanupFinished();
		}
		AppLog.info("DatabaseHelper", "Finished notifying for cleanup");

	}
	
	public boolean isDatabaseCleanupRunning() {
		return databaseCleanupRunning;
	}

	/**
	 * Runs the cleanup on an AsyncTask: onPreExecute notifies the start, doInBackground repairs
	 * and deletes rows, and onPostExecute notifies the end. As AsyncTask requires, it must be
	 * called on the main thread.
	 */
	public void cleanupDatabase() {
		final AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				AppLog.debug("CLEANUP", "Started cleanup");
				notifyDatabaseCleanupStarted();
			}

		
			@Override
			protected Integer doInBackground(Void... params) {
				int r = 0;
				long time_s = System.currentTimeMillis();
				try {
					// Started standard workouts are restored from DELETED before anything is
					// removed.
					cleanupWorkoutsWithVisibilityDeleted();
					// Drop UPDATED logs of repetitions that also have an INSERTED log
					int duplicateLogs = repetitionLogDao
							.executeRaw("DELETE FROM repetitionlog WHERE id IN( SELECT t1.id FROM repetitionlog as t1 INNER JOIN repetitionlog as t2 ON t1.repetitionId=t2.repetitionId and t1.type='UPDATED' and t2.type='INSERTED')");

					
					// executeRaw returns the affected row count; any removal is logged as an error
					// and reported. Example: repetition 5 with both an INSERTED and an UPDATED log
					// keeps only the INSERTED one.
					if (duplicateLogs != 0) {
						AppLog.error("DatabaseHelper",
								"Had to remove " + duplicateLogs + " reps because duplicate UPDATE while having INSERT");
						ErrorReporter.report(new Exception("Removed Updated repetition logs, because insert exists: "+duplicateLogs),false);

					}

					// Rows with local id 0 are removed from each level of the workout tree; r sums
					// the counts.
					DeleteBuilder<Workout, Long> workouts = workoutDao.deleteBuilder();
					workouts.where().idEq(0L);
					r = workouts.delete();
					AppLog.debug("CLEANUP", "Delete count after deleted workouts: " + r);
					r += plannedExerciseDao.executeRaw("DELETE FROM plannedExercise WHERE id = 0");
					AppLog.debug("CLEANUP", "Delete count after deleted planned exercises: " + r);
					r += exerciseDao.executeRaw("DELETE FROM exercise WHERE id = 0");
					AppLog.debug("CLEANUP", "Delete count after deleted exercises: " + r);
					r += setDao.executeRaw("DELETE FROM series WHERE id = 0");
					AppLog.debug("CLEANUP", "Delete count after deleted sets: " + r);
					r += repetitionDao.executeRaw("DELETE FROM repetition WHERE id = 0");
					AppLog.debug("CLEANUP", "Delete count after deleted repetition: " + r);

					// The validate chain removes orphans. Each level that deletes anything runs
					// the level above it again, so removals cascade up to workouts.
					r += validateWorkouts();
					r += validatePlannedExercises();
					r += validateExercises();
					r += validateSets();
					
					r += validateRepetitions();
				} catch (Exception e) {
					ErrorReporter.report(e,false);
				}

				AppLog.debug("CLEANUP", "Finished: Removed " + r + " records, took : " + (System.currentTimeMillis() - time_s) / 1000 + " sek.");

				// The count is only logged; the task result is always null.
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				notifyDatabaseCleanupFinished();
			}

		};
		task.execute();
	}
	
	/**
	 * Checks only repetitions flagged modified. One without a stored set is collected for
	 * deletion, and the others have the flag cleared. Deletion through deleteRepetition settles
	 * the logs and runs after the iterator is closed. If anything was deleted, validateSets runs
	 * next.
	 */
	private int validateRepetitions() throws Exception{
		long time_s = System.currentTimeMillis();
		final QueryBuilder<Repetition, Long> builder = repetitionDao.queryBuilder();
		builder.where().eq("modified", true);
		CloseableIterator<Repetition> iterator;
		int count = 0;
		int deleted = 0;

		LinkedList<Long> deleteIds = new LinkedList<Long>();
		iterator = repetitionDao.iterator(builder.prepare());
		try {
			while (iterator.hasNext()) {
				count++;
				final Repetition rep = iterator.next();
				// A repetition is orphaned if its set is missing or invalid
				boolean to_delete = false;
				// A set id of 0 counts as missing, as does an id with no row.
				to_delete |= rep.getSet() == null || rep.getSet().getId() == 0
						|| !setDao.idExists(rep.getSet().getId());
				if (to_delete) {
					AppLog.warning("CLEANUP", "Deleting repetition with ID " + rep.getId()
							+ " and platformID " + rep.getPlatformID());
					deleteIds.add(rep.getId());
					deleted++;
				} else {
					rep.setModified(false);
					repetitionDao.update(rep);
				}
			}
		} catch (IllegalStateException e) {
			// An IllegalStateException from the iterator ends the loop; the ids collected so far
			// are still deleted below.
			AppLog.error("DatabaseHelper", "Error while validating Reps at " + deleted);
			ErrorReporter.report(e,false);
		}finally{
			iterator.close();
		}
		for (Long id : deleteIds) {
			deleteRepetition(id);
		}
		AppLog.error("CLEANUP", "Checked " + count + " Reps, deleted: " + deleted + " took "
				+ (float) (System.currentTimeMillis() - time_s) / 1000 + " s");
		if (deleted > 0) {
			return deleted + validateSets();
		}
		return deleted;
	}

	
	/**
	 * Deletes sets whose exercise is null, has id 0 or has no row, through deleteSet so their
	 * repetitions and logs go too. Any deletion triggers validateExercises.
	 */
	private int validateSets() throws Exception
	{
		int check = 0, delete = 0;
		CloseableIterator<Set> itr = setDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				Set set = itr.next();
				boolean doDelete = false;
				if (
						set.getExercise() == null ||
						set.getExercise().getId() == 0 ||
						!exerciseDao.idExists(set.getExercise().getId())
				) doDelete |= true;
				
				if (doDelete) {
					AppLog.warning("CLEANUP", "Deleting set with ID " + set.getId() + " and platformID " + set.getPlatformID());
					deleteSet(set.getId());
					delete++;
				}
			}
		} finally {
			itr.close();
		}
		AppLog.info("CLEANUP", "Checked " + check + " Sets, deleted: " + delete);

		if (delete > 0) delete += validateExercises();
				
		return delete;
	}
	
	/**
	 * Deletes exercises without a stored planned exercise or without any sets. When the exercise
	 * is its planned exercise's only one, the planned exercise goes too, and the workout follows
	 * once it has no planned exercises left.
	 */
	private int validateExercises() throws Exception
	{
		int check = 0, delete = 0;
		CloseableIterator<Exercise> itr = exerciseDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				Exercise exercise = itr.next();
				boolean doDelete = false;
				if (
						exercise.getPlannedExercise() == null ||
						exercise.getPlannedExercise().getId() == 0 ||
						!plannedExerciseDao.idExists(exercise.getPlannedExercise().getId())
				) doDelete |= true;
				
				doDelete |= exercise.getSets().isEmpty();

				if (doDelete) {
					PlannedExercise pex = exercise.getPlannedExercise();
					if (pex != null) {
						Workout parent = pex.getWorkout();
						// Example: a planned exercise whose single exercise has no sets is deleted
						// along with it, and if it was its workout's last planned exercise the
						// workout is deleted as well.
						if (pex.getExercises().size() == 1) {
							AppLog.warning("CLEANUP", "Deleting planned exercise with ID " + pex.getId() + " and platformID " + pex.getPlatformID());
							deletePlannedExercise(pex.getId());
							if (parent != null) {
								parent.removePlannedExercise(pex);
								if (parent.getPlannedExercises().size() <= 0) {
									AppLog.warning("CLEANUP", "Deleting workout with ID " + parent.getId() + " and platformID " + parent.getPlatformID());
									deleteWorkout(parent.getId());
								}
							}
						}
					}
					
					AppLog.warning("CLEANUP", "Deleting exercise with ID " + exercise.getId() + " and platformID " + exercise.getPlatformID());
					deleteExercise(exercise.getId());
					delete++;
				}
			}
		} finally {
			itr.close();
		}
		AppLog.info("CLEANUP", "Checked " + check + " Exercises, deleted: " + delete);
		
		if (delete > 0) delete += validatePlannedExercises();
				
		return delete;
	}
	
	/**
	 * Deletes planned exercises without a stored workout or without exercises, and their workout
	 * when that leaves it empty. Any deletion triggers validateWorkouts.
	 */
	private int validatePlannedExercises() throws Exception
	{
		int check = 0, delete = 0;
		CloseableIterator<PlannedExercise> itr = plannedExerciseDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				PlannedExercise pex = itr.next();
				boolean doDelete = false;
				if (
						pex.getWorkout() == null ||
						pex.getWorkout().getId() == 0 ||
						!workoutDao.idExists(pex.getWorkout().getId()) ||
						pex.getExercises().isEmpty()
				) doDelete |= true;

				if (doDelete) {
					Workout parent = pex.getWorkout();
					AppLog.warning("CLEANUP", "Deleting planned exercise with ID " + pex.getId() + " and platformID " + pex.getPlatformID());
					deletePlannedExercise(pex.getId());
					delete++;
					if (parent != null) {
						parent.removePlannedExercise(pex);
						if (parent.getPlannedExercises().size() <= 0) {
							AppLog.warning("CLEANUP", "Deleting workout with ID " + parent.getId() + " and platformID " + parent.getPlatformID());
							deleteWorkout(parent.getId());
						}
						delete++;
					}
				}
			}
		} finally {
			itr.close();
		}
		AppLog.info("CLEANUP", "Checked " + check + " PlannedExercises, deleted: " + delete);

		if (delete > 0) delete += validateWorkouts();
				
		return delete;
	}
	
	/**
	 * Deletes workouts with no planned exercises, and unfinished workouts that are neither
	 * templates nor planned. Example: an unfinished, unplanned non-template workout is deleted
	 * even when it has planned exercises.
	 */
	private int validateWorkouts() throws Exception
	{
		int check = 0, delete = 0;
		CloseableIterator<Workout> itr = workoutDao.closeableIterator();
		try {
			while (itr.hasNext()) {
				check++;
				Workout workout = itr.next();
				boolean doDelete = false;

				doDelete |= workout.getPlannedExercises().isEmpty();
				if (doDelete) AppLog.warning("CLEANUP", "Deleting workout with ID " + workout.getId() + " and platformID " + workout.getPlatformID() + " because of no PlannedExercise");
				
				if (!workout.getIsFinished() && (!workout.getIsTemplate()) && (!workout.getIsPlanned())) {
					doDelete |= true;
					AppLog.warning("CLEANUP", "Deleting workout with ID " + workout.getId() + " and platformID " + workout.getPlatformID() + " because of not finished while being neither template nor planned");
				}

				if (doDelete) {
					deleteWorkout(workout.getId());
					delete++;
				}
			}
		} finally {
			itr.close();
		}
		AppLog.info("CLEANUP", "Checked " + check + " Workouts, deleted: " + delete);
				
		return delete;
	}
	

	/**
	 * First TARGET mapping of the specification, with the muscle refreshed so its fields are
	 * loaded. No mapping makes get(0) throw, which gives null.
	 */
	public Muscle getTargetMuscleForExerciseSpecificationId(long exerciseSpecificationID) {
		Muscle muscle = null;
		try {			
			QueryBuilder<ExerciseMuscle, Long> qb = exerciseMuscleDao.queryBuilder();
			qb.where().eq("exercisespecification_id", Long.valueOf(exerciseSpecificationID)).and().eq("muscleType", MuscleType.TARGET);
			PreparedQuery<ExerciseMuscle> pq = qb.prepare();
			List<ExerciseMuscle> exerciseMuscles = exerciseMuscleDao.query(pq);
			muscle = exerciseMuscles.get(0).getMuscle();
			muscleDao.refresh(muscle);
		} catch(Exception e) {
			ErrorReporter.report(e, false);
			muscle = null;
		}
		return muscle;
	}
	
	/**
	 * Names of the specification's SYNERGISTIC muscles joined by a comma and a space, so two
	 * muscles A and B give "A, B". Only the loc_name column is selected. An SQL error is reported
	 * and gives an empty result.
	 */
	public String getSynergyMusclesForExerciseSpecification(Long exerciseSpecificationID) {
		StringBuilder result = new StringBuilder();
		try {			
			QueryBuilder<Muscle, Long> qb1 = muscleDao.queryBuilder();
			qb1.selectColumns("loc_name");
			QueryBuilder<ExerciseMuscle, Long> qb2 = exerciseMuscleDao.queryBuilder();
			qb2.where().eq("exercisespecification_id", exerciseSpecificationID).and().eq("muscleType", MuscleType.SYNERGISTIC);
			List<Muscle> muscles = qb1.join(qb2).query();
			int len = muscles.size();
			for (int i=0; i<len; i++) {
				result.append(muscles.get(i).getName());
				// The separator is left out after the last name.
				if (i < len-1) result.append(", ");
			}
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
			return "";
		}
		return result.toString();
	}
	
	/**
	 * Sub segment joined to the muscle with that id; the first match or null.
	 */
	public SubBodySegment getSubBodySegmentForMuscle(long muscleId) {
		SubBodySegment subBodySegment = null;
		try {
			QueryBuilder<SubBodySegment, Long> qb1 = subBodySegmentDao.queryBuilder();
			QueryBuilder<Muscle, Long> qb2 = muscleDao.queryBuilder();
			qb2.where().idEq(muscleId);
			subBodySegment = qb1.join(qb2).queryForFirst();
		} catch(Exception e) {
			ErrorReporter.report(e, false);
			subBodySegment = null;
		}
		return subBodySegment;
	}
	
	/**
	 * Body segment joined to the sub segment with that id; the first match or null.
	 */
	public BodySegment getBodySegmentForSubBodySegment(long subBodySegmentId) {
		BodySegment bodySegment = null;
		try {
			QueryBuilder<BodySegment, Long> qb1 = bodySegmentDao.queryBuilder();
			QueryBuilder<SubBodySegment, Long> qb2 = subBodySegmentDao.queryBuilder();
			qb2.where().idEq(subBodySegmentId);
			bodySegment = qb1.join(qb2).queryForFirst();
		} catch(Exception e) {
			ErrorReporter.report(e, false);
			bodySegment = null;
		}
		return bodySegment;
	}
	
	public BodySegment getBodySegmentById(long bodySegmentId) {
		try {
			// By primary key; null when missing or on error.
			return bodySegmentDao.queryForId(Long.valueOf(bodySegmentId));
		} catch(SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return null;		
	}
	
    /**
     * Counts exercise specifications and returns 100 when the count fails.
     */
    public long getNumberOfExercises() {
    	try {
			return exerciseSpecificationDao.countOf();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
    	return 100;
    }
    
	/**
	 * Writes the registration id on the first user row. An empty table makes get(0) throw
	 * IndexOutOfBoundsException, which is not caught here.
	 */
	public void updateUserGcmRegID(String newRegID) {
		try {
			User user = userDao.queryForAll().get(0);
			if (user != null) {
				user.setGcmRegistrationID(newRegID);
				userDao.update(user);
			}
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
    
	/**
	 * Follows body data to anamnese to the user with this device's platform ID and takes the first
	 * weight found. Returns 0 on a query error or when no row is found.
	 */
	public double getUserBodyweight() {
		double bodyweight = 0;
		QueryBuilder<User, Long> qb1 = userDao.queryBuilder();
		QueryBuilder<Anamnese, Long> qb2 = anamneseDao.queryBuilder();
		QueryBuilder<BodyData, Long> qb3 = bodyDataDao.queryBuilder();
		
		try {
			qb1.where().eq("platformID", GlobalState.getInstance().getPrefManager().getUserId());
			qb1.prepare();
			
			// Only the weight column is selected; the joins keep body data whose anamnese belongs
			// to the matching user.
			qb3.selectColumns("weight");
			BodyData data = qb3.join(qb2.join(qb1)).queryForFirst();
			if (data != null)
				bodyweight = data.getWeight();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
			bodyweight = 0;
		}
		return bodyweight;
	}
    
    /**
     * Names of all sensor positions in table order. An IOException on close is ignored.
     */
    public ArrayList<String> getAllSensorPositions() {
    	ArrayList<String> sensorPositions = new ArrayList<String>();
    	
    	final CloseableIterator<SensorPosition> iterator = sensorPositionDao.closeableIterator();
        try {
                while ( iterator.hasNext() ) {
                	SensorPosition pos = iterator.next();
                	sensorPositions.add(pos.getName());
                }
        } finally {
                try {
                        iterator.close();
                } catch ( IOException e ) {
                }
        }
		
		return sensorPositions;
    }
    
    /**
     * Names of all body segments in table order. An IOException on close is ignored.
     */
    public ArrayList<String> getAllBodySegments() {
    	ArrayList<String> bodySegments = new ArrayList<String>();
    	
    	final CloseableIterator<BodySegment> iterator = bodySegmentDao.closeableIterator();
        try {
                while ( iterator.hasNext() ) {
                	BodySegment seg = iterator.next();
                	bodySegments.add(seg.getName());
                }
        } finally {
                try {
                        iterator.close();
                } catch ( IOException e ) {
                }
        }
		
		return bodySegments;
    }
    
    /**
     * Names of all sub body segments in table order. An IOException on close is ignored.
     */
    public ArrayList<String> getAllSubBodySegments() {
    	ArrayList<String> subBodySegments = new ArrayList<String>();
    	
    	final CloseableIterator<SubBodySegment> iterator = subBodySegmentDao.closeableIterator();
        try {
                while ( iterator.hasNext() ) {
                	SubBodySegment seg = iterator.next();
                	subBodySegments.add(seg.getName());
                }
        } finally {
                try {
                        iterator.close();
                } catch ( IOException e ) {
                }
        }
		
		return subBodySegments;
    }
    
    /**
     * The user whose platformID equals the id kept in preferences. Null unless exactly one row
     * matches, or on error.
     */
    public User getCurrentUser() {
    	try {
    		List<User> users = userDao.queryForEq("platformID", GlobalState.getInstance().getPrefManager().getUserId());
    		if (users.size() == 1)
    			return users.get(0);
    	} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
    	return null;
    }
    
    /**
     * The body data row is created first, so the anamnese refers to a stored row.
     */
    public void createAnamnese(Anamnese anamnese) throws SQLException {
		bodyDataDao.create(anamnese.getBodyData());
		anamneseDao.create(anamnese);
    }
	
	/**
	 * ORMLite search over productive specifications whose loc_name or en_name contains every
	 * search token. Results are sorted by loc_name and then en_name, optionally limited to one
	 * sensor position. An SQL error is reported and leaves the list empty.
	 */
	public List<ExerciseSpecification> getSearchResults2(String searchStr, SensorPosition sensorPos, BodySegment bodySegment,
			SubBodySegment subBodySegment, Muscle targetMuscle) {
		List<ExerciseSpecification> results = new ArrayList<ExerciseSpecification>();
				
		QueryBuilder<ExerciseSpecification, Long> qbExSpec;

		qbExSpec = exerciseSpecificationDao.queryBuilder();
		Where<ExerciseSpecification, Long> where;
		
		try {
			where = qbExSpec.where().eq("status", ExerciseSpecificationStatus.PRODUCTIVE);
			
			//Trim and clean String
			AppLog.debug("DatabaseHelper", "Original: " + searchStr);
			searchStr = searchStr.trim();
			// Keeps only ASCII letters, digits, spaces and the umlaut letters listed. Example:
			// "Bench-Press!" becomes "BenchPress".
			searchStr = searchStr.replaceAll("[^a-zA-Z0-9 äÄüÜöÖ]+","");
			
			//One name clause per search token, combined with the status clause
	        int nTokens = 1;
			// Text of two characters or fewer, or exactly "Name", adds no name filter.
			if (searchStr.length() > 2 && !searchStr.equals("") && !searchStr.equals("Name")) {
				
				AppLog.debug("DatabaseHelper", "Cleaned: " + searchStr);
				
		        // where.and(nTokens) below joins the status clause with every token clause.
		        // Example: "bench press" gives nTokens 3: status AND (loc_name LIKE %bench% OR
		        // en_name LIKE %bench%) AND the same pair for press.
		        StringTokenizer st = new StringTokenizer(searchStr, " ");
		        while(st.hasMoreTokens()) {
		           String nextTok = st.nextToken();
		           // Each non-empty token pushes one OR clause onto the where stack and raises
		           // nTokens, which starts at 1 for the status clause.
		           if (!nextTok.equals("")) {
		        	   where.or(
		        	       where.like("loc_name", "%" + nextTok + "%"),
		        	       where.like("en_name", "%" + nextTok + "%")
		        	   );
		               nTokens++;
		           }
		        }
			}
	        where.and(nTokens);
			qbExSpec.orderBy("loc_name", true);
			qbExSpec.orderBy("en_name", true);
			
			if (sensorPos != null) {
				QueryBuilder<ExerciseSensorPosition, Long> qbExSenPos = exerciseSensorPositionDao.queryBuilder();
				qbExSenPos.where().eq("sensorPosition_id", sensorPos.getId());
				// distinct with a join on the sensor position mapping keeps each specification
				// once.
				qbExSpec.distinct().join(qbExSenPos);
			}
			PreparedQuery<ExerciseSpecification> pq = qbExSpec.prepare();
			AppLog.debug("DatabaseHelper", "Search query: " + pq.getStatement());
			results = exerciseSpecificationDao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return results;
	}
	
	/**
	 * Raw SQL version of the search that returns localized names only. The filters nest: a body
	 * segment counts only with a sensor position, a sub segment only with both, and a muscle only
	 * with all three, each one joining the TARGET muscle chain.
	 */
	public ArrayList<String> getSearchResults(String searchStr, SensorPosition sensorPos, BodySegment bodySegment,
			SubBodySegment subBodySegment, Muscle targetMuscle) {
		ArrayList<String> results;
		try {
			// Capacity is the number of stored specifications; a failing count falls back to an
			// empty default list.
			results = new ArrayList<String>((int) exerciseSpecificationDao.countOf());
		} catch (SQLException e) {
			results = new ArrayList<String>();
			ErrorReporter.report(e, false);
		}
		
		//Assemble SQL Query
		StringBuilder q = new StringBuilder();
		if (sensorPos == null) {
			q.append("SELECT exercisespecification.loc_name FROM exercisespecification");
		} else {
			if (bodySegment == null) {
				q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " + 
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId());
			} else {
				if (subBodySegment == null) {
						q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " +
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" INNER JOIN exercisemuscle ON exercisespecification.id = exercisemuscle.exerciseSpecification_id " +
						" INNER JOIN muscle ON exercisemuscle.muscle_id = muscle.id " +
						" INNER JOIN subbodysegment ON muscle.subBodySegment_id = subbodysegment.id " +
						" INNER JOIN bodysegment ON subbodysegment.bodySegment_id = bodysegment.id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId() + " AND bodysegment.id = " + bodySegment.getId() +
						" AND exercisemuscle.muscleType = 'TARGET' ");
				} else {
					if (targetMuscle == null) {
						q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " +
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" INNER JOIN exercisemuscle ON exercisespecification.id = exercisemuscle.exerciseSpecification_id " +
						" INNER JOIN muscle ON exercisemuscle.muscle_id = muscle.id " +
						" INNER JOIN subbodysegment ON muscle.subBodySegment_id = subbodysegment.id " +
						" INNER JOIN bodysegment ON subbodysegment.bodySegment_id = bodysegment.id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId() + " AND bodysegment.id = " + bodySegment.getId() +
						" AND exercisemuscle.muscleType = 'TARGET' AND subbodysegment.id = " + subBodySegment.getId());
					} else {
						q.append("SELECT DISTINCT exercisespecification.loc_name FROM exercisespecification " +
						" INNER JOIN exercisesensorposition ON exercisespecification.id = exercisesensorposition.exerciseSpecification_id " +
						" INNER JOIN exercisemuscle ON exercisespecification.id = exercisemuscle.exerciseSpecification_id " +
						" INNER JOIN muscle ON exercisemuscle.muscle_id = muscle.id " +
						" INNER JOIN subbodysegment ON muscle.subBodySegment_id = subbodysegment.id " +
						" INNER JOIN bodysegment ON subbodysegment.bodySegment_id = bodysegment.id " +
						" WHERE exercisesensorposition.sensorPosition_id = " + sensorPos.getId() + " AND bodysegment.id = " + bodySegment.getId() +
						" AND exercisemuscle.muscleType = 'TARGET' AND subbodysegment.id = " + subBodySegment.getId() +
						" AND muscle.id = " + targetMuscle.getId());
					}
				}
			}
		}
		// The status condition opens the WHERE clause only when no sensor position filter wrote
		// one already.
		if (sensorPos == null) {
			q.append(" WHERE exercisespecification.status = 'PRODUCTIVE'");
		} else {
			q.append(" AND exercisespecification.status = 'PRODUCTIVE'");
		}
		
		//Trim and clean String
		searchStr = searchStr.trim();
		// Same cleaning as getSearchResults2: only ASCII letters, digits, spaces and the listed
		// umlauts remain.
		searchStr = searchStr.replaceAll("[^a-zA-Z0-9 äÄüÜöÖ]+","");
		
		//One name condition per search token
		if (searchStr.length() > 2 && !searchStr.equals("") && !searchStr.equals("Name")) {
			AppLog.debug("DatabaseHelper", "Original: " + searchStr);
			AppLog.debug("DatabaseHelper", "Cleaned: " + searchStr);
	        // Each token adds an AND condition on either name column. Example: "curl" adds
	        // (loc_name LIKE '%curl%' OR en_name LIKE '%curl%').
	        StringTokenizer st = new StringTokenizer(searchStr, " ");
	        while(st.hasMoreTokens()) {
	           String nextTok = st.nextToken();    
	           q.append(" AND (exercisespecification.loc_name LIKE '%" + nextTok + "%' OR exercisespecification.en_name LIKE '%" + nextTok + "%')");
	        }
		}
		
		q.append(" ORDER BY exercisespecification.loc_name, exercisespecification.en_name ASC;");
		
		//Query DB
		AppLog.debug("DatabaseHelper", "Search query: " + q.toString());
		// Runs on the cached read handle; each row yields one loc_name.
		Cursor c = getDBReadInstance().rawQuery(q.toString(), null);
	
		while (c.moveToNext()) {
			results.add(c.getString(0));
		}
		if (c != null) c.close();

		return results;
	}
	
	public void refreshPlannedExercise(PlannedExercise plex) {
		try {
			// Reloads the planned exercise from its row; errors are reported, not thrown.
			plannedExerciseDao.refresh(plex);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	public void refreshAddress(Address a) {
		try {
			// Reloads the address; any exception is reported.
			addressDao.refresh(a);
		} catch(Exception e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshExercise(Exercise exercise) {
		try {
			// Reloads the exercise from its row; SQL errors are reported.
			exerciseDao.refresh(exercise);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshSchedule(Schedule sch) {
		try {
			// Reloads the schedule from its row; SQL errors are reported.
			scheduleDao.refresh(sch);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshExerciseCategory(ExerciseCategory category) {
		try {
			// Reloads the category from its row; SQL errors are reported.
			exerciseCategoryDao.refresh(category);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshExerciseSpecification(ExerciseSpecification exSpec) {
		try {
			// Reloads the specification from its row; SQL errors are reported.
			exerciseSpecificationDao.refresh(exSpec);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshSet(Set set) {
		try {
			// Reloads the set from its row; SQL errors are reported.
			setDao.refresh(set);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshRepetition(Repetition rep) {
		try {
			// Reloads the repetition from its row; SQL errors are reported.
			repetitionDao.refresh(rep);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshWorkout(Workout w) {
		try {
			// Reloads the workout from its row; SQL errors are reported.
			workoutDao.refresh(w);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshBodySegment(BodySegment segment) {
		try {
			// Reloads the body segment from its row; SQL errors are reported.
			bodySegmentDao.refresh(segment);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshEquipment(Equipment equipment) {
		try {
			// Reloads the equipment from its row; SQL errors are reported.
			equipmentDao.refresh(equipment);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshTrainingGoal(TrainingGoal trgoal) {
		try {
			// Reloads the training goal from its row; SQL errors are reported.
			trainingGoalDao.refresh(trgoal);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	
	public void refreshBodyData(BodyData bodyData) {
		try {
			// Reloads the body data from its row; SQL errors are reported.
			bodyDataDao.refresh(bodyData);
		} catch(SQLException e) {
			ErrorReporter.report(e, false);
		}
	}
	/**
	 * Writes the shared static flag; raising it is logged.
	 */
	public void setCatalogUpdateNeeded(boolean needed) {
        if (needed) AppLog.info("DatabaseHelper", "Update of Exercise Catalog needed!");
        catalogUpdateNeeded = needed;
    }
    public boolean getCatalogUpdateNeeded() {
        return catalogUpdateNeeded;
    }

	/**
	 * True when the body segment reaches at least one specification through its sub segments,
	 * muscles and TARGET mappings. The joined rows are fetched and counted, and the elapsed time
	 * is logged. An SQL error gives false.
	 */
	public boolean hasBodySegmentExerciseSpecifications(BodySegment segment) {
		boolean hasSpecifications = false;
		final long start = System.currentTimeMillis();
		QueryBuilder<BodySegment, Long> bodySegmentQuery = bodySegmentDao.queryBuilder();
		QueryBuilder<SubBodySegment, Long> subBodySegmentQuery = subBodySegmentDao.queryBuilder();
		QueryBuilder<Muscle, Long> muscleQuery = muscleDao.queryBuilder();
		QueryBuilder<ExerciseMuscle, Long> exerciseMuscleQuery = exerciseMuscleDao.queryBuilder();
		QueryBuilder<ExerciseSpecification, Long> specificationQuery = exerciseSpecificationDao
				.queryBuilder();
		try {
			bodySegmentQuery.where().idEq(segment.getId());
			muscleQuery.distinct();
			exerciseMuscleQuery.where().eq("muscletype", MuscleType.TARGET);
			exerciseMuscleQuery.distinct();
			specificationQuery.distinct();
			// segment -> sub segments -> muscles -> target exercise muscles -> specifications
			int size = bodySegmentQuery.join(subBodySegmentQuery.join(muscleQuery.join(exerciseMuscleQuery
					.join(specificationQuery)))).query().size();
			AppLog.debug("TAB", System.currentTimeMillis() - start + "ms");
			if (size > 0) {
				hasSpecifications = true;
			}
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
		return hasSpecifications;
	}

	/**
	 * Deletes the DELETED and UPDATED logs of all five levels and keeps the INSERTED ones. The
	 * first failing delete stops the rest.
	 */
	@Override
	public void clearLogs() {
		DeleteBuilder<WorkoutLog, Long> workoutLogDeleteBuilder = workoutLogDao.deleteBuilder();
		DeleteBuilder<PlannedExerciseLog, Long> plannedExerciseLogDeleteBuilder = plannedExerciseLogDao
				.deleteBuilder();
		DeleteBuilder<ExerciseLog, Long> exerciseLogDeleteBuilder = exerciseLogDao.deleteBuilder();
		DeleteBuilder<SetLog, Long> setLogDeleteBuilder = setLogDao.deleteBuilder();
		DeleteBuilder<RepetitionLog, Long> repetitionLogDeleteBuilder = repetitionLogDao
				.deleteBuilder();

		try {
			workoutLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			plannedExerciseLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			exerciseLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			setLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);
			repetitionLogDeleteBuilder.where().eq("type", LogType.DELETED).or()
					.eq("type", LogType.UPDATED);

			workoutLogDeleteBuilder.delete();
			plannedExerciseLogDeleteBuilder.delete();
			exerciseLogDeleteBuilder.delete();
			setLogDeleteBuilder.delete();
			repetitionLogDeleteBuilder.delete();
		} catch (SQLException e) {
			AppLog.error(DatabaseHelper.class.getSimpleName(), "Error clearing logs");
			ErrorReporter.report(e, false);
		}

	}

	/**
	 * Empties the workout tree, its logs, schedules, cycles, gyms and training goals; the user,
	 * profile and catalog tables are left as they are.
	 */
	@Override
	public void wipeUserData() {
		try {
			TableUtils.clearTable(connectionSource, Workout.class);
			TableUtils.clearTable(connectionSource, PlannedExercise.class);
			TableUtils.clearTable(connectionSource, Exercise.class);
			TableUtils.clearTable(connectionSource, Set.class);
			TableUtils.clearTable(connectionSource, Repetition.class);
			TableUtils.clearTable(connectionSource, WorkoutLog.class);
			TableUtils.clearTable(connectionSource, PlannedExerciseLog.class);
			TableUtils.clearTable(connectionSource, ExerciseLog.class);
			TableUtils.clearTable(connectionSource, SetLog.class);
			TableUtils.clearTable(connectionSource, RepetitionLog.class);
			TableUtils.clearTable(connectionSource, Schedule.class);
			TableUtils.clearTable(connectionSource, Cycle.class);
			TableUtils.clearTable(connectionSource, Gym.class);
			TableUtils.clearTable(connectionSource, TrainingGoal.class);
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}

	}

	/**
	 * Turns currentWorkout into a planned copy of the template, with the template's platform id as
	 * its templateId. Every planned exercise, exercise and set is copied as a new dirty object,
	 * keeping the template's specification and its planned load, repetitions and break. All writes
	 * run in one workout batch, and failures are reported.
	 */
	@Override
	public void setWorkoutData(final Workout template, final Workout currentWorkout) {

		try {
			workoutDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					currentWorkout.setTemplateId(template.getPlatformID());
					currentWorkout.setIsTemplate(false);
					currentWorkout.setIsPlanned(true);
					currentWorkout.setPicture(template.getPicture());

					for (PlannedExercise plannedExerciseTemplate : template.getPlannedExercises()) {
						PlannedExercise plannedExerciseCurrent = new PlannedExercise();
						plannedExerciseCurrent.setDirty();
						currentWorkout.addPlannedExercise(plannedExerciseCurrent);
						plannedExerciseCurrent.setWorkout(currentWorkout);

						for (Exercise exerciseTemplate : plannedExerciseTemplate.getExercises()) {
							Exercise exerciseCurrent = new Exercise();
							exerciseCurrent.setDirty();
							exerciseCurrent.setPlannedExercise(plannedExerciseCurrent);
							exerciseCurrent.setExerciseSpecification(exerciseTemplate
									.getExerciseSpecification());
							plannedExerciseCurrent.addExercise(exerciseCurrent);

							for (Set setTemplate : exerciseTemplate.getSets()) {
								Set setCurrent = new Set();
								setCurrent.setDirty();
								setCurrent.setExercise(exerciseCurrent);
								// Only the planned values of each set are copied.
								setCurrent.setPlanLoad(setTemplate.getPlanLoad());
								setCurrent.setPlanRepetitions(setTemplate.getPlanRepetitions());
								setCurrent.setSetPlanBreak(setTemplate.getSetPlanBreak());
								exerciseCurrent.addSet(setCurrent);
								// Each set is stored first, then its exercise through
								// updateExercise, whose first save also creates the planned
								// exercise, and finally the workout.
								updateSet(setCurrent);
							}
							updateExercise(exerciseCurrent);
						}
					}
					updateWorkout(currentWorkout);
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}

	}

	@Override
	public void assignCollections(Set set) {
		// Gives the set an empty repetitions collection; an SQL error is reported.
		try {
			setDao.assignEmptyForeignCollection(set, "repetitions");
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Deletes a workout's tree bottom-up with joined queries. Its repetitions, sets, exercises and
	 * planned exercises are loaded, their logs removed and their rows deleted without writing
	 * DELETED logs. deleteWorkout then handles the workout row and its own log.
	 */
	public void removeWorkout(final Workout workout) {
		try {
			QueryBuilder<Workout, Long> wworkout = workoutDao.queryBuilder();
			wworkout.where().idEq(workout.getId());

			wworkout.prepare();

			QueryBuilder<PlannedExercise, Long> wplanned_exercise = plannedExerciseDao
					.queryBuilder().join(wworkout);

			QueryBuilder<Exercise, Long> wexercise = exerciseDao.queryBuilder()
					.join(wplanned_exercise);

			QueryBuilder<Set, Long> wset = setDao.queryBuilder().join(wexercise);

			// Each query joins up to the workout filter, so it selects only rows belonging to this
			// workout.
			List<Repetition> toDeleteRepetitions = repetitionDao.queryBuilder().join(wset).query();
			removeRepetitionsFromLogs(toDeleteRepetitions);
			repetitionDao.delete(toDeleteRepetitions);

			// Sets are queried after the repetitions are gone; the joins above them still find the
			// sets, exercises and planned exercises.
			List<Set> toDeleteSets = wset.query();
			removeSetsFromLogs(toDeleteSets);
			setDao.delete(toDeleteSets);

			List<Exercise> toDeleteExercises = wexercise.query();
			removeExercisesFromLogs(toDeleteExercises);
			exerciseDao.delete(toDeleteExercises);

			List<PlannedExercise> toDeletePlannedExercises = wplanned_exercise.query();
			removePlannedExercisesFromLogs(toDeletePlannedExercises);
			plannedExerciseDao.delete(toDeletePlannedExercises);

			deleteWorkout(workout.getId());
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Deletes every planned exercise log whose plannedExerciseId is in the list.
	 */
	private void removePlannedExercisesFromLogs(List<PlannedExercise> toDeletePlannedExercises) {
		DeleteBuilder<PlannedExerciseLog, Long> builder = plannedExerciseLogDao.deleteBuilder();
		try {
			builder.where().in("plannedExerciseId", idsOf(toDeletePlannedExercises));
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Deletes every exercise log whose exerciseId is in the list.
	 */
	private void removeExercisesFromLogs(List<Exercise> toDeleteExercises) {
		DeleteBuilder<ExerciseLog, Long> builder = exerciseLogDao.deleteBuilder();
		try {
			builder.where().in("exerciseId", idsOf(toDeleteExercises));
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Deletes every set log whose setId is in the list.
	 */
	private void removeSetsFromLogs(List<Set> toDeleteSets) {
		DeleteBuilder<SetLog, Long> builder = setLogDao.deleteBuilder();
		try {
			builder.where().in("setId", idsOf(toDeleteSets));
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * Deletes every repetition log whose repetitionId is in the list.
	 */
	private void removeRepetitionsFromLogs(List<Repetition> toDeleteRepetitions) {
		DeleteBuilder<RepetitionLog, Long> builder = repetitionLogDao.deleteBuilder();
		try {
			builder.where().in("repetitionId", idsOf(toDeleteRepetitions));
			builder.delete();
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
	}

	/**
	 * The ids of the given rows, for the IN clause on a log's id column.
	 */
	private static List<Long> idsOf(List<? extends DaoInterface<Long>> rows) {
		List<Long> ids = new ArrayList<Long>();
		for (DaoInterface<Long> row : rows)
			ids.add(row.getId());
		return ids;
	}

	/**
	 * Flags the workout as missing data if it has no planned exercises, if any of its exercises
	 * lacks a specification, or if any of its sets has zero load and zero bodyweight. Each check
	 * runs only when the earlier ones found nothing. The result is stored through updateWorkout,
	 * which may add an UPDATED log.
	 */
	@Override
	public void calculateWorkoutIsMissingData(Workout workout) {
		boolean isMissingData = false;

		isMissingData |= workout.getPlannedExercises().isEmpty();

		QueryBuilder<Exercise, Long> userQuery = exerciseDao.queryBuilder();
		QueryBuilder<Workout, Long> workoutQuery = workoutDao.queryBuilder();

		QueryBuilder<Set, Long> setQuery = setDao.queryBuilder();
		try {
			workoutQuery.where().idEq(workout.getId());
			workoutQuery.prepare();

			if (!isMissingData) {
				// exercises of this workout without an exercise specification
				userQuery.where().isNull("exercise_id");
				userQuery.prepare();
				isMissingData |= !userQuery.join(plannedExerciseDao.queryBuilder().join(workoutQuery)).query().isEmpty();

				if (!isMissingData) {
					// sets of this workout with neither load nor bodyweight
					setQuery.where().eq("load", 0.0).and().eq("bodyweight", 0.0);
					setQuery.prepare();

					isMissingData |= !setQuery.join(exerciseDao.queryBuilder().join(plannedExerciseDao.queryBuilder().join(workoutQuery))).query().isEmpty();
				}
			}
		} catch (SQLException e) {
			ErrorReporter.report(e, false);
		}
		workout.setMissingData(isMissingData);
		updateWorkout(workout);
	}

	/**
	 * Counts schedules starting today. The query takes starts within one day either side of now,
	 * then keeps those whose day of year matches today's. Example: at 10:00 a start at 23:00 the
	 * same day counts, while one at 02:00 the next day does not.
	 */
	@Override
	public int getNumberOfWorkoutsToday() {
		Calendar today = Calendar.getInstance();
		long now = today.getTimeInMillis();
		int day = today.get(Calendar.DAY_OF_YEAR);
		int count = 0;

		QueryBuilder<Schedule, Long> queryBuilder = scheduleDao.queryBuilder();
		try {
			// 1000 * 60 * 60 * 24 is 86 400 000 ms, one day, which fits in an int before it is
			// widened for the subtraction.
			queryBuilder.where().between("start", now - 1000 * 60 * 60 * 24, now + 1000 * 60 * 60 * 24);

			for (Schedule s : queryBuilder.query()) {
				// The same calendar is reused for each schedule; today's day of year was read from
				// it beforehand.
				today.setTimeInMillis(s.getStart());

				if (day == today.get(Calendar.DAY_OF_YEAR)) {
					count++;
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return count;
	}

	/**
	 * Distinct non-zero loads from the three newest exercises (highest id) of the specification,
	 * newest set first within each. Example: a newest exercise with set loads 50, 60, 60 and a
	 * next one with 55 give [60, 50, 55].
	 */
	@Override
	public List<Double> getLastLoadsForExercise(ExerciseSpecification specification) {
		List<Double> list = new ArrayList<Double>();
		QueryBuilder<Exercise, Long> queryBuilder = exerciseDao.queryBuilder();
		try {
			// The exercise_id column here is matched against the specification's id.
			queryBuilder.where().eq("exercise_id", specification.getId());
			queryBuilder.orderBy("id", false);
			queryBuilder.limit((long) 3);
			for (Exercise exercise : queryBuilder.query()) {
				List<Set> sets = exercise.getSets();
				for (int i = sets.size() - 1; i >= 0; i--) {
					Set set = sets.get(i);
					Double load = set.getLoad();
					if (!load.equals(0.0) && !list.contains(load)) {
						list.add(set.getLoad());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		}
		return list;
	}

	/**
	 * Delegates to the cached writable database. Android transactions nest, and the outermost one
	 * commits only if every inner one was marked successful.
	 */
	@Override
	public void beginTransaction() {
		getDBWriteInstance().beginTransaction();
	}

	/**
	 * Marks the innermost open transaction on the writable database as successful.
	 */
	@Override
	public void setTransactionSuccessful() {
		getDBWriteInstance().setTransactionSuccessful();

	}

	/**
	 * Ends the innermost open transaction; an unmarked one makes the outermost roll back.
	 */
	@Override
	public void endTransaction() {
		getDBWriteInstance().endTransaction();
	}

	/**
	 * Background task that creates every DAO and turns on the object cache for the user, profile
	 * and workout tree DAOs. It reports any failure and returns false, leaving the DAOs it had not
	 * reached unset.
	 */
	private class DaoCreator extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// The thread name marks the task while it runs and gets a finished suffix at the end.
			Thread.currentThread().setName("AsyncTask: " + DaoCreator.class.getSimpleName());
			try {
				final long start = System.currentTimeMillis();

				ConnectionSource connectionSource = getConnectionSource();
				bodySegmentDao = DaoManager.createDao(connectionSource, BodySegment.class);
				companyDao = DaoManager.createDao(connectionSource, Company.class);
				countryDao = DaoManager.createDao(connectionSource, Country.class);
				cycleDao = DaoManager.createDao(connectionSource, Cycle.class);
				equipmentDao = DaoManager.createDao(connectionSource, Equipment.class);
				exerciseDao = DaoManager.createDao(connectionSource, Exercise.class);
				exerciseEquipmentDao = DaoManager.createDao(connectionSource, ExerciseEquipment.class);
				exerciseCategoryDao = DaoManager.createDao(connectionSource, ExerciseCategory.class);
				exerciseMuscleDao = DaoManager.createDao(connectionSource, ExerciseMuscle.class);
				exerciseSensorPositionDao = DaoManager.createDao(connectionSource,
						ExerciseSensorPosition.class);
				exerciseSpecificationDao = DaoManager.createDao(connectionSource,
						ExerciseSpecification.class);
				gymDao = DaoManager.createDao(connectionSource, Gym.class);
				gymUserDao = DaoManager.createDao(connectionSource, GymUser.class);
				muscleDao = DaoManager.createDao(connectionSource, Muscle.class);
				plannedExerciseDao = DaoManager.createDao(connectionSource, PlannedExercise.class);
				repetitionDao = DaoManager.createDao(connectionSource, Repetition.class);
				scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
				sensorPositionDao = DaoManager.createDao(connectionSource, SensorPosition.class);
				setDao = DaoManager.createDao(connectionSource, Set.class);
				subBodySegmentDao = DaoManager.createDao(connectionSource, SubBodySegment.class);
				trainingGoalDao = DaoManager.createDao(connectionSource, TrainingGoal.class);

				// setup dao with cache
				userDao = DaoManager.createDao(connectionSource, User.class);
				// With the object cache on, queries for the same id return the same Java object
				// while it is cached, so edits made through one reference are seen through the
				// others.
				userDao.setObjectCache(true);
				addressDao = DaoManager.createDao(connectionSource, Address.class);
				addressDao.setObjectCache(true);
				anamneseDao = DaoManager.createDao(connectionSource, Anamnese.class);
				anamneseDao.setObjectCache(true);
				bodyDataDao = DaoManager.createDao(connectionSource, BodyData.class);
				bodyDataDao.setObjectCache(true);
				workoutDao = DaoManager.createDao(connectionSource, Workout.class);
				workoutLogDao = DaoManager.createDao(connectionSource, WorkoutLog.class);
				plannedExerciseLogDao = DaoManager.createDao(connectionSource, PlannedExerciseLog.class);
				exerciseLogDao = DaoManager.createDao(connectionSource, ExerciseLog.class);
				setLogDao = DaoManager.createDao(connectionSource, SetLog.class);
				repetitionLogDao = DaoManager.createDao(connectionSource, RepetitionLog.class);
				workoutDao.setObjectCache(true);
				plannedExerciseDao.setObjectCache(true);
				exerciseDao.setObjectCache(true);
				setDao.setObjectCache(true);
				repetitionDao.setObjectCache(true);

				Thread.currentThread().setName(Thread.currentThread().getName() + " finished");

				AppLog.debug("DBSTART", String.valueOf(System.currentTimeMillis() - start));
			} catch (Exception e) {
				ErrorReporter.report(e, false);
				Thread.currentThread().setName(Thread.currentThread().getName() + " finished");
				return false;
			}

			return true;
		}

	}

	/**
	 * Restores standard workouts marked DELETED that have a start date: visibility becomes
	 * PRIVATE, and their workout logs, found by platform id, are deleted.
	 */
	private void cleanupWorkoutsWithVisibilityDeleted() {
		QueryBuilder<Workout, Long> queryBuilder = workoutDao.queryBuilder();
		CloseableIterator<Workout> closeableIterator = null;
		try {
			queryBuilder.where().eq("visibility", Visibility.DELETED).and().gt("startDate", 0L)
					.and().eq("standardType", StandardWorkoutType.STANDARD);
			queryBuilder.prepare();

			closeableIterator = queryBuilder.iterator();

			while (closeableIterator.hasNext()) {
				Workout workout = closeableIterator.next();
				workout.setVisibility(Visibility.PRIVATE);
				workoutDao.update(workout);

				workoutLogDao.delete(workoutLogDao.queryForEq("platformId",
						Long.valueOf(workout.getPlatformID())));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			ErrorReporter.report(e, false);
		} finally {
			if (closeableIterator != null) {
				// closeQuietly releases the iterator's cursor without throwing.
				closeableIterator.closeQuietly();
			}
		}
	}

}
