package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import app.sync.ErrorReporter;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.backend.DatabaseProvider;
import de.bravovia.android.backend.UserManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.AppConfig;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseProvider {

	/**
	 * Callbacks that announce the start and end of a database cleanup.
	 */
	public interface DatabaseCleanupListener {
		void onCleanupFinished();

		void onCleanupStarted();
	}

	private static boolean catalogUpdateNeeded;
	private static DatabaseHelper sharedDBHelper;
	private final static String TAG = "DatabaseHelper";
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

	ArrayList<DatabaseCleanupListener> databaseCleanupListeners;
	boolean databaseCleanupRunning;

	// Sets, die sich gemerkt, was schon auf row zeit geschrieben wurde
	private TreeSet<Workout> writtenWorkouts;
	private TreeSet<Exercise> writtenExercises;
	private TreeSet<PlannedExercise> writtenPlannedExercises;
	private TreeSet<Set> writtenSets;
	private TreeSet<Repetition> writtenReps;

	SQLiteDatabase dbr, dbw;

	public void insertUserSync(JSONObject userJSON) throws SQLException,
			JSONException {
		try {
			User user = UserManager.getInstance().getUser();
			if (user == null) {
				user = new User();
				// A brand-new user is inserted and then refreshed to load the values the database
				// filled in. After that, it is treated like an existing one.
				userDao.create(user);
				userDao.refresh(user);
				AppLog.info(TAG, "No user in DB, creating new");
			} else {
				long dbID = user.getPlatformID();
				// A stored platform ID of 0 means this user has not been linked yet, so any
				// incoming ID is accepted; only two differing non-zero IDs abort the sync.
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
			userDao.createOrUpdate(user);
			AppLog.info(TAG, "User synced");
		} catch (Exception e) {
			AppLog.warning(TAG, "Parsing Error with User");
			ErrorReporter.report(e, false);
			throw e;
		}
	}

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
	 * The returned address is already stored in the database.
	 */
	public Address createAddress() throws SQLException {
		Address a = new Address();
		addressDao.create(a);
		return a;
	}

	private void syncSurvey(User user, JSONObject userJSON)
			throws JSONException, SQLException {
		List<Anamnese> letzteAnamnese = user.getAnamneses();
		Anamnese surv;
		BodyData bd;
		// With earlier surveys, the newest one, the last in the list, is cloned as the starting
		// point. With none, a fresh survey and body data are linked to the user.
		if (letzteAnamnese.size() > 0) {
			surv = letzteAnamnese.get(letzteAnamnese.size() - 1).clone();
			bd = surv.getBodyData();
		} else {
			surv = new Anamnese();
			bd = new BodyData();
			surv.setUser(user);
			surv.setBodyData(bd);
		}
		// Rows are written only when the JSON changed something, so a sync with identical data
		// adds no new survey. The body data is created first so the survey can refer to its row.
		if (surv.fromJSONWithSyncDate(userJSON)) {
			// something has changed
			bodyDataDao.create(bd);
			anamneseDao.create(surv);
		}
	}

	/**
	 * The address is updated before the user that refers to it.
	 */
	public void saveUser(User user) throws SQLException {
		User l = user;
		addressDao.update(l.getAddress());
		userDao.update(l);
	}

	public void insertCountrySync(JSONObject obj) throws JSONException,
			SQLException {
		JSONArray arr = obj.getJSONArray("countries");

		// All countries are written in one transaction. The transaction is marked successful only
		// after every entry is stored, and the finally block ends it on every path. An empty array
		// writes nothing.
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

	public User getUserById(long userID) throws SQLException {
		List<User> r = userDao.queryForEq("platformID", userID);
		// Returns null both when no user has this platform ID and when more than one does.
		if (r.size() == 1) {
			return r.get(0);
		} else {
			return null;
		}
	}

	public void refreshCountry(Country c) {
		try {
			countryDao.refresh(c);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Country> getAllCountries() {
		try {
			return countryDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			// On a query error an empty list is returned, never null.
			return new ArrayList<Country>();
		}
	}

	public TrainingGoal getTrainingGoalById(long primaryKey) throws SQLException {
		return trainingGoalDao.queryForId(primaryKey);
	}

	public DatabaseHelper() {
		// Database file name, schema version 17 and the ORMLite table config. A schema change
		// needs a higher version number.
		super(GlobalState.getInstance().getApplicationContext(), "bravovia_app.db",
				null, 17, R.raw.ormlite_config);
		AppConfig.databaseLanguage = GlobalState.getInstance().getApplicationContext()
				.getResources().getString(R.string.database_language);
		// The shared instance is set only if initialize() succeeds. Otherwise getInstance() builds
		// a new helper on every call.
		if (initialize()) {
			sharedDBHelper = this;
		}
	}

	public static DatabaseHelper getInstance() {
		if (sharedDBHelper == null) {
			sharedDBHelper = new DatabaseHelper();
		}
		return sharedDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Tables are created one after another in a single try. If one creation fails, the tables
		// after it are not created, and the error is only logged.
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

}
