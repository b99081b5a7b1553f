/*
 * Opens the app's SQLite database through ORMLite as one shared helper, builds a DAO per entity on
 * that helper's connection source and hands them out through getters. setContext must run before
 * the first getInstance call, because the private constructor passes that static context to the
 * open-helper superclass together with schema version 34. Android's open helper calls onCreate for
 * a new database file and onUpgrade for an older one. onUpgrade runs a structural pass and then a
 * content pass, each falling through from the stored version to the newest step. DAOs passed to
 * registerCache form a class-keyed map, which getById and getByEntity use to turn ids into
 * entities.
 */
package de.bravovia.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.prefs.LocalPrefManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.dao.ActivityDao;
import de.bravovia.database.dao.AddressDao;
import de.bravovia.database.dao.AnamneseDao;
import de.bravovia.database.dao.AudioFeedbackMetadataDao;
import de.bravovia.database.dao.BodyDataDao;
import de.bravovia.database.dao.BodySegmentDao;
import de.bravovia.database.dao.CountryDao;
import de.bravovia.database.dao.EquipmentDao;
import de.bravovia.database.dao.ExerciseCategoryDao;
import de.bravovia.database.dao.ExerciseDao;
import de.bravovia.database.dao.ExerciseEquipmentDao;
import de.bravovia.database.dao.ExerciseMuscleDao;
import de.bravovia.database.dao.ExerciseSensorPositionDao;
import de.bravovia.database.dao.ExerciseSpecificationDao;
import de.bravovia.database.dao.MuscleDao;
import de.bravovia.database.dao.PlannedExerciseDao;
import de.bravovia.database.dao.PreferenceDao;
import de.bravovia.database.dao.RepetitionDao;
import de.bravovia.database.dao.ScheduleDao;
import de.bravovia.database.dao.SensorDao;
import de.bravovia.database.dao.SensorPositionDao;
import de.bravovia.database.dao.SetCardioDataDao;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.dao.SubBodySegmentDao;
import de.bravovia.database.dao.SyncResourcesDao;
import de.bravovia.database.dao.UserAccountDao;
import de.bravovia.database.dao.UserDao;
import de.bravovia.database.dao.WorkoutDao;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.dao.base.BaseDao;
import de.bravovia.database.dao.base.LoggedDao;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.EntityLookup;
import de.bravovia.database.entity.PlatformEntity;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.enums.WorkoutSource;
import de.bravovia.database.upgrade.SqlTools;
import de.bravovia.database.upgrade.UpgradeAudioFeedback;
import de.bravovia.database.upgrade.UpgradeUserAccount;
import de.bravovia.database.upgrade.Upgrade30;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * This class provides methods exposing the DAOs
 */
@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements EntityLookup {
    /**
     * Log tag for the upgrade messages and the catalog-update notice; a few DB messages use their
     * own literal tags instead.
     */
    private static final String TAG = "DatabaseHelper";

    /**
     * Static so that the constructor, reached only through getInstance, can hand it to the
     * superclass. It is read only once, at construction; a later setContext call has no effect on
     * a helper that already exists.
     */
    private static Context appContext = null; // must be set before first call

    /**
     * Set once by getInstance and never cleared here, so every caller in the process shares the
     * same helper, connection source and DAOs.
     */
    private static DatabaseHelper instance = null;

    /**
     * Whether the exercise catalog must be updated.
     */
    private static boolean exerciseCatalogUpdateNeeded = false;

    /**
     * Each DAO field is null until initDaos runs and is replaced by a new object on every
     * resetCaches call. The getters return whichever object is current at the time of the call.
     */
    private ActivityDao activityDao;
    private WorkoutDao workoutDao;
    private PlannedExerciseDao plannedExerciseDao;
    private ExerciseDao exerciseDao;
    private SetDao setDao;
    private RepetitionDao repetitionDao;
    private ScheduleDao scheduleDao;
    private BodySegmentDao bodySegmentDao;
    private SubBodySegmentDao subBodySegmentDao;
    private ExerciseCategoryDao exerciseCategoryDao;
    private SyncResourcesDao syncResourcesDao;
    private AudioFeedbackMetadataDao audioFeedbackMetadataDao;
    private PreferenceDao preferenceDao;
    private SetCardioDataDao setCardioDataDao;

    /**
     * Exercise-catalog and user-related DAOs. Like the fields above, they are rebuilt together in
     * initDaos, never one at a time.
     */
    private EquipmentDao equipmentDao;
    private ExerciseSpecificationDao exerciseSpecificationDao;
    private UserDao userDao;
    private AnamneseDao anamneseDao;
    private BodyDataDao bodyDataDao;
    private AddressDao addressDao;
    private CountryDao countryDao;
    private MuscleDao muscleDao;
    private ExerciseMuscleDao exerciseMuscleDao;
    private ExerciseEquipmentDao exerciseEquipmentDao;

    /**
     * Sensor, sensor-position and user-account DAOs. They share the same connection source as all
     * the others.
     */
    private SensorPositionDao sensorPositionDao;
    private ExerciseSensorPositionDao exerciseSensorPositionDao;
    private SensorDao sensorDao;
    private UserAccountDao userAccountDao;


    /**
     * Filled by the component injection in the constructor. resetSyncState needs it, so it must
     * not be called before construction has finished.
     */
    @Inject
    LocalPrefManager prefManager;
    /**
     * Entity class to DAO, filled only by registerCache; a second registration for the same class
     * replaces the first. getById and getByEntity can resolve only classes that have been
     * registered here, and the values are the DAOs themselves.
     */
    private Map<Class, BaseDao> objectCaches = new HashMap<Class, BaseDao>();

    /**
     * Private so that getInstance is the only way to build a helper. The superclass receives the
     * file name, version 34 and the generated table config, and it compares that version with the
     * one stored in the file to choose between onCreate and onUpgrade.
     */
    private DatabaseHelper() {
        // Raising 34 needs a new case in both switches of onUpgrade. Otherwise the stored version
        // falls to the default branch: for example, raising it to 35 sends a file at version 34 to
        // default, which drops and recreates the tables.
        super(appContext, "bravovia_app.db", null, 34, DatabaseConfig.ormlite_config);
        // Injection uses the context from ContextHolder, not appContext, and runs after super
        // returns, so prefManager is still null while the superclass constructor runs.
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }

    /**
     * Creates one DAO per entity on the helper's own connection source, then logs how many
     * milliseconds that took. Any failure is reported and rethrown unchecked, so resetCaches and
     * getInstance never throw a checked exception, and a failed build leaves some fields new and
     * some old.
     */
    private void initDaos() {
        try {
            // Wall-clock start time; the difference is logged under the DBSTART tag once every DAO
            // has been built.
            long start = System.currentTimeMillis();
            // Every DAO shares this single source, so all DAOs read and write the same open
            // database file.
            ConnectionSource connectionSource = getConnectionSource();
            repetitionDao = new RepetitionDao(connectionSource);
            setCardioDataDao = new SetCardioDataDao(connectionSource);
            setDao = new SetDao(connectionSource);
            exerciseDao = new ExerciseDao(connectionSource);
            plannedExerciseDao = new PlannedExerciseDao(connectionSource);
            workoutDao = new WorkoutDao(connectionSource);
            exerciseCategoryDao = new ExerciseCategoryDao(connectionSource);
            bodySegmentDao = new BodySegmentDao(connectionSource);
            subBodySegmentDao = new SubBodySegmentDao(connectionSource);

            /** Exercise Catalog **/
            equipmentDao = new EquipmentDao(connectionSource);
            // The catalog DAOs are created here but never cleared by clearAllTables; only the
            // structural upgrade steps drop and rebuild their tables.
            exerciseSpecificationDao = new ExerciseSpecificationDao(connectionSource);
            muscleDao = new MuscleDao(connectionSource);
            exerciseMuscleDao = new ExerciseMuscleDao(connectionSource);
            exerciseEquipmentDao = new ExerciseEquipmentDao(connectionSource);
            sensorPositionDao = new SensorPositionDao(connectionSource);
            exerciseSensorPositionDao = new ExerciseSensorPositionDao(connectionSource);

            userDao = new UserDao(connectionSource);
            userAccountDao = new UserAccountDao(connectionSource);
            anamneseDao = new AnamneseDao(connectionSource);
            bodyDataDao = new BodyDataDao(connectionSource);
            scheduleDao = new ScheduleDao(connectionSource);
            preferenceDao = new PreferenceDao(connectionSource);

            addressDao = new AddressDao(connectionSource);
            countryDao = new CountryDao(connectionSource);

            sensorDao = new SensorDao(connectionSource);
            activityDao = new ActivityDao(connectionSource);

            syncResourcesDao = new SyncResourcesDao(connectionSource);
            audioFeedbackMetadataDao = new AudioFeedbackMetadataDao(connectionSource);

            AppLog.debug("DBSTART", String.valueOf(System.currentTimeMillis() - start));
        }catch (Exception ex) {
            // Reported before rethrowing, so the cause is recorded even if a caller catches the
            // RuntimeException.
            ErrorReporter.report(ex);
            // Wrapping keeps the original exception as the cause, so the first DAO that failed to
            // build can still be traced.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Must run before the first getInstance call, because only the constructor reads appContext.
     * Calls made after the helper exists change nothing.
     */
    public static void setContext(Context context) {
        appContext = context;
    }


    /**
     * Synchronized, so two threads calling at the same moment cannot build two helpers. The first
     * call builds the helper and then calls resetCaches, which is what creates the DAOs; before
     * that call every getter would return null.
     */
    public synchronized static DatabaseHelper getInstance() {
        if (instance == null) {
            // The instance is assigned before resetCaches runs. This matters because resetCaches
            // calls getInstance again on the same thread: the monitor is reentrant, and the call
            // returns this object instead of building a second one.
            instance = new DatabaseHelper();
            instance.resetCaches();
        }
        return instance;
    }

    /**
     * Like every getter below, this returns the DAO built by the latest initDaos. A reference kept
     * by a caller keeps pointing at the old object after resetCaches.
     */
    public SyncResourcesDao getSyncResourcesDao() {
        return syncResourcesDao;
    }

    public UserAccountDao getUserAccountDao() {
        return userAccountDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public WorkoutDao getWorkoutDao() {
        return workoutDao;
    }

    /**
     * Builds a fresh set of DAO objects, then empties the workout DAO's object cache, the cache
     * shared by BaseClientServerDao and the log cache shared by the logged DAOs. DAO references
     * obtained earlier keep pointing at the replaced objects. Always returns true.
     */
    public boolean resetCaches() {
        // initDaos must come first, so that the workout DAO used on the next line is the new one
        // whose cache gets cleared.
        initDaos();
        // Uses getInstance rather than this. During the very first getInstance call the static
        // field already points at this object, so both give the same helper.
        ObjectCache cache = getInstance().getWorkoutDao().getDao().getObjectCache();
        // Each cache may be null, presumably when object caching is not enabled for that DAO, so
        // every clear is guarded.
        if (cache != null) cache.clearAll();

        // Static cache shared by the client-server DAOs; clearing it once covers all of them.
        cache = BaseClientServerDao.getSharedCache();
        if (cache != null) cache.clearAll();

        // Static cache shared by the logged DAOs. It is cleared after the other two, and the order
        // has no effect because the three caches are independent.
        cache = LoggedDao.getLogCache();
        if (cache != null) cache.clearAll();

        // The return value carries no information. Failures surface only as the RuntimeException
        // thrown by initDaos.
        return true;
    }

    /**
     * Zeroes the user id stored in local preferences and changes nothing else. The upgrade steps
     * that rebuild the exercise tables call it, as does the default branch after recreating the
     * whole database.
     */
    public void resetSyncState() {
        prefManager.setUserId(0L);
    }

    /**
     * Deletes the rows of workout, planned exercise, exercise, set and repetition, then their five
     * log tables, then schedule. User, catalog and sensor tables are left as they are. An
     * SQLException stops the sequence at the failing table and is reported but not rethrown, so
     * the tables after it keep their rows.
     */
    public void clearAllTables() {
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
        } catch (SQLException ex) {
            ErrorReporter.report(ex);
        }
        // The cleared rows must not come back out of the object caches.
        resetCaches();
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    public AnamneseDao getAnamneseDao() {
        return anamneseDao;
    }

    public AudioFeedbackMetadataDao getAudioFeedbackMetadataDao() {
        return audioFeedbackMetadataDao;
    }

    public BodyDataDao getBodyDataDao() {
        return bodyDataDao;
    }

    public BodySegmentDao getBodySegmentDao() {
        return bodySegmentDao;
    }

    /**
     * Reads a static flag that is kept only in memory. It starts as false in every new process and
     * changes only through setExerciseCatalogUpdateNeeded.
     */
    public boolean isExerciseCatalogUpdateNeeded() {
        return exerciseCatalogUpdateNeeded;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public EquipmentDao getEquipmentDao() {
        return equipmentDao;
    }

    public ExerciseCategoryDao getExerciseCategoryDao() {
        return exerciseCategoryDao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public ExerciseEquipmentDao getExerciseEquipmentDao() {
        return exerciseEquipmentDao;
    }

    public ExerciseMuscleDao getExerciseMuscleDao() {
        return exerciseMuscleDao;
    }

    public ExerciseSensorPositionDao getExerciseSensorPositionDao() {
        return exerciseSensorPositionDao;
    }

    public ExerciseSpecificationDao getExerciseSpecificationDao() {
        return exerciseSpecificationDao;
    }

    public MuscleDao getMuscleDao() {
        return muscleDao;
    }
    public PlannedExerciseDao getPlannedExerciseDao() {
        return plannedExerciseDao;
    }

    public PreferenceDao getPreferenceDao() {
        return preferenceDao;
    }

    public RepetitionDao getRepetitionDao() {
        return repetitionDao;
    }

    public ScheduleDao getScheduleDao() {
        return scheduleDao;
    }

    public SensorDao getSensorDao() {
        return sensorDao;
    }

    public SensorPositionDao getSensorPositionDao() {
        return sensorPositionDao;
    }

    public SetCardioDataDao getSetCardioDataDao() {
        return setCardioDataDao;
    }

    public SetDao getSetDao() {
        return setDao;
    }

    public SubBodySegmentDao getSubBodySegmentDao() {
        return subBodySegmentDao;
    }

    public ActivityDao getActivityDao() {
        return activityDao;
    }

    /**
     * Creates every table for a fresh install. A failure is reported and rethrown unchecked, so
     * the open fails and no version is stamped. A new entity needs a createTable here
     * and a matching step in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Builds each table straight from the current entity classes, so a fresh install
            // reaches the newest schema without running any of the upgrade steps.
            TableUtils.createTable(connectionSource, Activity.class);
            TableUtils.createTable(connectionSource, Address.class);
            TableUtils.createTable(connectionSource, AddressLog.class);
            TableUtils.createTable(connectionSource, Anamnese.class);
            TableUtils.createTable(connectionSource, AnamneseLog.class);
            TableUtils.createTable(connectionSource, BodyData.class);
            TableUtils.createTable(connectionSource, BodyDataLog.class);
            TableUtils.createTable(connectionSource, BodySegment.class);
            TableUtils.createTable(connectionSource, Country.class);
            TableUtils.createTable(connectionSource, Equipment.class);
            TableUtils.createTable(connectionSource, Exercise.class);
            TableUtils.createTable(connectionSource, ExerciseEquipment.class);
            TableUtils.createTable(connectionSource, ExerciseCategory.class);
            TableUtils.createTable(connectionSource, ExerciseMuscle.class);
            TableUtils.createTable(connectionSource, ExerciseSensorPosition.class);
            TableUtils.createTable(connectionSource, ExerciseSpecification.class);
            TableUtils.createTable(connectionSource, Muscle.class);
            TableUtils.createTable(connectionSource, PlannedExercise.class);
            TableUtils.createTable(connectionSource, Repetition.class);
            TableUtils.createTable(connectionSource, Schedule.class);
            TableUtils.createTable(connectionSource, Sensor.class);
            TableUtils.createTable(connectionSource, SensorPosition.class);
            TableUtils.createTable(connectionSource, Set.class);
            TableUtils.createTable(connectionSource, SubBodySegment.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Workout.class);

            // Log tables for the tracked workout, schedule and user entities. The default branch
            // of onUpgrade reaches them through this method after dropping tables.
            TableUtils.createTable(connectionSource, ExerciseLog.class);
            TableUtils.createTable(connectionSource, PlannedExerciseLog.class);
            TableUtils.createTable(connectionSource, RepetitionLog.class);
            TableUtils.createTable(connectionSource, SetLog.class);
            TableUtils.createTable(connectionSource, WorkoutLog.class);
            TableUtils.createTable(connectionSource, ScheduleLog.class);
            TableUtils.createTable(connectionSource, UserLog.class);

            // SyncResources, AudioFeedbackMetadata, Preference and the user-account tables were
            // added by upgrade steps 25, 27, 28 and 31. They are created here as well so that
            // fresh installs match upgraded ones.
            TableUtils.createTable(connectionSource, SyncResources.class);
            TableUtils.createTable(connectionSource, AudioFeedbackMetadata.class);

            TableUtils.createTable(connectionSource, Preference.class);
            TableUtils.createTable(connectionSource, SetCardioData.class);
            TableUtils.createTable(connectionSource, SetCardioDataLog.class);
            TableUtils.createTable(connectionSource, PreferenceLog.class);

            TableUtils.createTable(connectionSource, UserAccount.class);
            TableUtils.createTable(connectionSource, UserAccountLog.class);
        } catch (SQLException ex) {
            ErrorReporter.report(new SQLException("Unable to create databases", ex));
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs two passes keyed on oldVersion: the first switch changes the schema and the second
     * rewrites data. The data steps therefore always run on the final schema. newVersion appears
     * only in log text. For example, a file at version 28 runs structural cases 28 to 33
     * (Preference, preferences_id, stopReason and the three create calls), then content cases 28
     * to 33.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            AppLog.info("DATABASE UPGRADE", "Old Version: " + oldVersion);
            // The same old version is logged twice, once as info under its own tag and once at
            // error level under TAG.
            AppLog.error(TAG, "Old DB Version: " + oldVersion);

            // Only versions 9 to 33 have a case. Any other stored value, lower or higher, reaches
            // default.
            switch (oldVersion) {
                case 9: //update from DB version 9 to version 10
                    AppLog.info(TAG, "Updating from db version 9 to version 10, making structural changes");
                    // These raw ALTER statements name tables by their SQL names
                    // ('exerciseSpecification', 'series', 'workout'), not by entity class.
                    // Renaming a table in the entity config would make these older steps fail.
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN weightFactor BIGINT");
                    database.execSQL("ALTER TABLE 'series' ADD COLUMN bodyWeight BIGINT");
                    database.execSQL("ALTER TABLE 'series' ADD COLUMN coSet_id BIGINT");
				/* no break */
                case 10: //update from DB version 10 to version 11
                    AppLog.info(TAG, "Updating from db version 10 to version " + newVersion + ", making structural changes");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN image VARCHAR");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN workoutSource VARCHAR");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN standardType VARCHAR");

                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN preparation_local VARCHAR");
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN preparation VARCHAR");
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN comment VARCHAR");
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN comment_local VARCHAR");
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN possibleHelp_local VARCHAR");
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN typicalMistakes_local VARCHAR");
				/* no break */
                case 11: //update from DB version 11 to version 12
                    AppLog.info(TAG, "Updating from db version 11 to version " + newVersion + ", making structural changes");
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN trackable SMALLINT");
                    database.execSQL("ALTER TABLE 'exerciseSpecification' ADD COLUMN lowerROMLimit DOUBLE");
				/* no break */
                case 12: //update from DB version 12 to version 13
                    // Version 12 to 13 needed no schema work, so this case only logs and falls
                    // through.
                    AppLog.info(TAG, "Updating from db version 12 to version " + newVersion + ", making structural changes");
				/* no break */
                case 13: //update from DB version 13 to version 14
                    AppLog.info(TAG, "Updating from db version 13 to version " + newVersion + ", making structural changes");
                    // Dropping with ignoreErrors true tolerates a missing table. The table is
                    // recreated from the current entity class and holds no rows afterwards, and
                    // the stored user id is then zeroed.
                    TableUtils.dropTable(connectionSource, ExerciseSpecification.class, true);
                    TableUtils.createTable(connectionSource, ExerciseSpecification.class);
                    resetSyncState();
				/* no break */
                case 14: //update from DB version 14 to version 15
                    AppLog.info(TAG, "Updating from db version 14 to version " + newVersion + ", making structural changes");
                    // Schedule is rebuilt empty, so schedules stored at version 14 are discarded
                    // rather than migrated.
                    TableUtils.dropTable(connectionSource, Schedule.class, true);
                    TableUtils.createTable(connectionSource, Schedule.class);
                    database.execSQL("ALTER TABLE 'repetition' ADD COLUMN modified SMALLINT");
				/* no break */
                case 15: //update from DB version 15 to version 16
                    AppLog.info(TAG, "Updating from db version 15 to version " + newVersion + ", making structural changes");
                    // The catalog tables are dropped and recreated in pairs. After this step the
                    // catalog tables hold no rows, and resetSyncState runs once they have all been
                    // rebuilt.
                    TableUtils.dropTable(connectionSource, BodySegment.class, true);
                    TableUtils.createTable(connectionSource, BodySegment.class);
                    TableUtils.dropTable(connectionSource, Equipment.class, true);
                    TableUtils.createTable(connectionSource, Equipment.class);
                    TableUtils.dropTable(connectionSource, ExerciseCategory.class, true);
                    TableUtils.createTable(connectionSource, ExerciseCategory.class);
                    TableUtils.dropTable(connectionSource, ExerciseSpecification.class, true);
                    TableUtils.createTable(connectionSource, ExerciseSpecification.class);
                    TableUtils.dropTable(connectionSource, Muscle.class, true);
                    TableUtils.createTable(connectionSource, Muscle.class);
                    TableUtils.dropTable(connectionSource, SensorPosition.class, true);
                    TableUtils.createTable(connectionSource, SensorPosition.class);
                    TableUtils.dropTable(connectionSource, SubBodySegment.class, true);
                    TableUtils.createTable(connectionSource, SubBodySegment.class);
                    resetSyncState();

                    // Adds each new user column through ALTER TABLE, so existing user rows keep
                    // their data and read NULL in the new columns.
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN accountExpiry BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN accountType VARCHAR");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN firstName_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN lastName_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN email_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN unit_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN birthday_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN sex_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN status_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN sensorSetting_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN picture_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN fbID_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN accountExpiry_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN accountType_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN motto BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN motto_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN homepage BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN homepage_changeDate BIGINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN speedSetting VARCHAR");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN speedSetting_changeDate VARCHAR");

                    // Adds localized and English name and description columns to workout. Content
                    // step 16 later fills loc_name from the old name column.
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN loc_name VARCHAR");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN en_name VARCHAR");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN loc_description VARCHAR");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN en_description VARCHAR");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN equipment VARCHAR");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN planDuration BIGINT");

                    // These five tables are rebuilt empty instead of altered, so their rows from
                    // before version 16 are lost.
                    TableUtils.dropTable(connectionSource, Activity.class, true);
                    TableUtils.createTable(connectionSource, Activity.class);
                    TableUtils.dropTable(connectionSource, Address.class, true);
                    TableUtils.createTable(connectionSource, Address.class);
                    TableUtils.dropTable(connectionSource, Anamnese.class, true);
                    TableUtils.createTable(connectionSource, Anamnese.class);
                    TableUtils.dropTable(connectionSource, Country.class, true);
                    TableUtils.createTable(connectionSource, Country.class);
                    TableUtils.dropTable(connectionSource, BodyData.class, true);
                    TableUtils.createTable(connectionSource, BodyData.class);
				/* no break */
                case 16: //update from DB version 16 to version 17
                    // Nothing to change between versions 16 and 17; the case exists so that the
                    // fall-through chain stays unbroken.
                    AppLog.info(TAG, "Updating from db version 16 to version " + newVersion + ", no structural changes needed");
				/* no break */
                case 17: //update from DB version 17 to version 18
                    AppLog.info(TAG, "Updating from db version 17 to version " + newVersion + ", making structural changes");
                    // The modified columns added here start as NULL in existing rows. Content step
                    // 18 sets them to 1.
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN modified SMALLINT");
                    database.execSQL("ALTER TABLE 'plannedexercise' ADD COLUMN modified SMALLINT");
                    database.execSQL("ALTER TABLE 'exercise' ADD COLUMN modified SMALLINT");
                    database.execSQL("ALTER TABLE 'series' ADD COLUMN modified SMALLINT");
				/* no break */
                case 18: //update from DB version 18 to version 19
                    AppLog.info(TAG, "Updating from db version 18 to version " + newVersion + ", no structural changes needed");
				/* no break */
                case 19: //update from DB version 19 to version 20
                    AppLog.info(TAG, "Updating from db version 19 to version " + newVersion + ", making structural changes");
                    // Activity is recreated a second time with its current layout, which again
                    // drops any stored activity rows.
                    TableUtils.dropTable(connectionSource, Activity.class, true);
                    TableUtils.createTable(connectionSource, Activity.class);
				/* no break */
                case 20: //update from DB version 20 to version 21
                    AppLog.info(TAG, "Updating from db version 20 to version " + newVersion + ", making structural changes");
                    // Workout favourite, special and availability columns. Existing rows read NULL
                    // in them, since no content step fills them.
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN isFavorite SMALLINT");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN isSpecial SMALLINT");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN availableEndDate BIGINT");
                    database.execSQL("ALTER TABLE 'workout' ADD COLUMN availableStartDate BIGINT");
				/* no break */
                case 21: //update from DB version 21 to version 22
                    AppLog.info(TAG, "Updating from db version 21 to version " + newVersion + ", making structural changes");
                    // Same rebuild-and-reset pattern as step 13. Version 23 repeats it once more.
                    TableUtils.dropTable(connectionSource, ExerciseSpecification.class, true);
                    TableUtils.createTable(connectionSource, ExerciseSpecification.class);
                    resetSyncState();
				/* no break */
                case 22: //update from DB version 22 to version 23
                    AppLog.info(TAG, "Updating from db version 22 to version " + newVersion + ", making structural changes");
                    // Schedule and user get modified flags here; content step 22 sets them to 1 on
                    // existing rows.
                    database.execSQL("ALTER TABLE 'schedule' ADD COLUMN modified SMALLINT");
                    database.execSQL("ALTER TABLE 'user' ADD COLUMN modified SMALLINT");
				/* no break */
                case 23: //update from DB version 23 to version 24
                    AppLog.info(TAG, "Updating from db version 23 to version " + newVersion + ", making structural changes");
                    TableUtils.dropTable(connectionSource, ExerciseSpecification.class, true);
                    TableUtils.createTable(connectionSource, ExerciseSpecification.class);
                    resetSyncState();
				/* no break */
                case 24: //update from DB version 24 to version 25
                    AppLog.info(TAG, "Updating from db version 24 to version " + newVersion + ", making structural changes");
                    // Creates the schedule and user log tables without dropping first, because
                    // tables of these kinds are first created at this step.
                    TableUtils.createTable(connectionSource, ScheduleLog.class);
                    TableUtils.createTable(connectionSource, UserLog.class);

                    // Adds loadedFlag with the same type and arguments to each of the 23 entity
                    // tables listed, including the user, catalog and workout tables.
                    SqlTools.addColumn(connectionSource, Activity.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Address.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Anamnese.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, BodyData.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, BodySegment.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Country.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Equipment.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Exercise.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, ExerciseCategory.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, ExerciseEquipment.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, ExerciseMuscle.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, ExerciseSensorPosition.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, ExerciseSpecification.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Muscle.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, PlannedExercise.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Repetition.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Schedule.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Sensor.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, SensorPosition.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Set.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, SubBodySegment.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, User.class, "loadedFlag", "SMALLINT", "1", true);
                    SqlTools.addColumn(connectionSource, Workout.class, "loadedFlag", "SMALLINT", "1", true);
				/* no break */
                case 25: //update from DB version 25 to version 26
                    AppLog.info(TAG, "Updating from db version 25 to version " + newVersion + ", making structural changes");
                    // Sync resource tracking starts here. tempPicture is added with no default
                    // value and false as the last argument.
                    TableUtils.createTable(connectionSource, SyncResources.class);
                    SqlTools.addColumn(connectionSource, Workout.class, "tempPicture", "VARCHAR", null, false);
				/* no break */
                case 26: //update from DB version 26 to version 27
                    AppLog.info(TAG, "Updating from db version 26 to version " + newVersion + ", making structural changes");
                    // isRunning gets "0" as its default, unlike loadedFlag, which uses "1".
                    SqlTools.addColumn(connectionSource, Workout.class, "isRunning", "SMALLINT", "0", true);
				/* no break */
                case 27: //update from DB version 27 to version 28
                    AppLog.info(TAG, "Updating from db version 27 to version " + newVersion + ", making structural changes");
                    // Audio feedback metadata first appears at this step. UpgradeAudioFeedback
                    // adds its own structural changes at 32 and 33.
                    TableUtils.createTable(connectionSource, AudioFeedbackMetadata.class);
				/* no break */
                case 28: //update from DB version 28 to version 29
                    AppLog.info(TAG, "Updating from db version 28 to version " + newVersion + ", making structural changes");
                    // The preference table is added, and user gains the preferences_id column
                    // referring to it.
                    TableUtils.createTable(connectionSource, Preference.class);
                    SqlTools.addColumn(connectionSource, User.class, "preferences_id", "BIGING", null, false);
				/* no break */
                case 29: //update from DB version 29 to version 30
                    AppLog.info(TAG, "Updating from db version 29 to version " + newVersion + ", making structural changes");
                    // The default for stopReason is the text "NONE", taken from the enum
                    // constant's name.
                    SqlTools.addColumn(connectionSource, Set.class, "stopReason", "VARCHAR", SetStopReason.NONE.name(), true);

				/* no break */
                case 30: //update from DB version 30 to version 31
                    AppLog.info(TAG, "Updating from db version 30 to version " + newVersion + ", making structural changes");
                    // Each Upgrade class provides two calls: create runs here in the structural
                    // pass, and upgrade runs later in the content pass, once every schema step is
                    // done.
                    new Upgrade30().create(database, connectionSource);
                    //no break - only creation
                case 31: //update from DB version 31 to version 32
                    AppLog.info(TAG, "Updating from db version 31 to version " + newVersion + ", making structural changes");
                    // Falls through like the steps above, so a file at version 31 also runs the
                    // audio-feedback step.
                    new UpgradeUserAccount().create(database, connectionSource);
                    //no break - only creation
                case 32: //update from DB version 32 to version 33
                // Versions 32 and 33 share one body, so either of them runs
                // UpgradeAudioFeedback.create exactly once.
                case 33: //update from DB version 33 to version 34
                    AppLog.info(TAG, "Updating from db version 32 to version " + newVersion + ", making structural changes");
                    new UpgradeAudioFeedback().create(database, connectionSource);
                    // The only break in the first switch. It skips the default branch and carries
                    // on to the content pass.
                    break;
                // Reached for versions below 9 and for any version without a case. It drops the
                // tables listed, rebuilds the schema through onCreate and zeroes the user id, so
                // all local data is gone afterwards.
                default:
                    AppLog.warning(TAG, "Recreating database because no update rule was found");
                    TableUtils.dropTable(connectionSource, Activity.class, true);
                    TableUtils.dropTable(connectionSource, Address.class, true);
                    TableUtils.dropTable(connectionSource, Anamnese.class, true);
                    TableUtils.dropTable(connectionSource, BodyData.class, true);
                    TableUtils.dropTable(connectionSource, BodySegment.class, true);
                    TableUtils.dropTable(connectionSource, Country.class, true);
                    TableUtils.dropTable(connectionSource, Equipment.class, true);
                    TableUtils.dropTable(connectionSource, Exercise.class, true);
                    TableUtils.dropTable(connectionSource, ExerciseEquipment.class, true);
                    TableUtils.dropTable(connectionSource, ExerciseCategory.class, true);
                    TableUtils.dropTable(connectionSource, ExerciseMuscle.class, true);
                    TableUtils.dropTable(connectionSource, ExerciseSensorPosition.class, true);
                    TableUtils.dropTable(connectionSource, ExerciseSpecification.class, true);
                    TableUtils.dropTable(connectionSource, Muscle.class, true);
                    TableUtils.dropTable(connectionSource, PlannedExercise.class, true);
                    TableUtils.dropTable(connectionSource, Repetition.class, true);
                    TableUtils.dropTable(connectionSource, Schedule.class, true);
                    TableUtils.dropTable(connectionSource, Sensor.class, true);
                    TableUtils.dropTable(connectionSource, SensorPosition.class, true);
                    TableUtils.dropTable(connectionSource, Set.class, true);
                    TableUtils.dropTable(connectionSource, SubBodySegment.class, true);
                    TableUtils.dropTable(connectionSource, User.class, true);
                    TableUtils.dropTable(connectionSource, Workout.class, true);
                    TableUtils.dropTable(connectionSource, ExerciseLog.class, true);
                    TableUtils.dropTable(connectionSource, PlannedExerciseLog.class, true);
                    TableUtils.dropTable(connectionSource, RepetitionLog.class, true);
                    TableUtils.dropTable(connectionSource, SetLog.class, true);
                    TableUtils.dropTable(connectionSource, WorkoutLog.class, true);
                    TableUtils.dropTable(connectionSource, UserLog.class, true);
                    TableUtils.dropTable(connectionSource, SyncResources.class, true);
                    TableUtils.dropTable(connectionSource, AudioFeedbackMetadata.class, true);
                    TableUtils.dropTable(connectionSource, Preference.class, true);
                    TableUtils.dropTable(connectionSource, SetCardioData.class, true);
                    // Reuses onCreate so that the recreated schema matches a fresh install
                    // exactly.
                    onCreate(database, connectionSource);
                    resetSyncState();

                    // Returns before the content pass, because the freshly created tables hold no
                    // rows to convert.
                    return;
            }

            // Walks the same chain again for data changes. No default is needed, because unknown
            // versions already returned above.
            switch (oldVersion) {
                case 9: //update from DB version 9 to version 10
                    AppLog.info(TAG, "Updating from db version 9 to version 10, no content changes needed");
				/* no break */
                case 10: //update from DB version 10 to version 11
                    AppLog.info(TAG, "Updating from db version 10 to version " + newVersion + ", making content changes");
                    // Reads every workout through the DAO's iterator and writes it back with NONE
                    // for both new columns. This relies on workoutDao, which initDaos sets.
                    for (Workout workout : workoutDao.getDao()) {
                        workout.setWorkoutSource(WorkoutSource.NONE);
                        workout.setStandardType(StandardWorkoutType.NONE);
                        workoutDao.getDao().update(workout);
                    }
				/* no break */
                case 11: //update from DB version 11 to version 12
                    AppLog.info(TAG, "Updating from db version 11 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 12: //update from DB version 12 to version 13
                    AppLog.info(TAG, "Updating from db version 12 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 13: //update from DB version 13 to version 14
                    AppLog.info(TAG, "Updating from db version 13 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 14: //update from DB version 14 to version 15
                    AppLog.info(TAG, "Updating from db version 14 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 15: //update from DB version 15 to version 16
                    AppLog.info(TAG, "Updating from db version 15 to version " + newVersion + ", making content changes");
				/* no break */
                case 16: //update from DB version 16 to version 17
                    AppLog.info(TAG, "Updating from db version 16 to version " + newVersion + ", making content changes");
                    try {
                        // Copies the old name column into loc_name. Any exception here is logged
                        // and ignored, including one for a file that has no name column.
                        database.execSQL("UPDATE workout SET loc_name=name");
                    } catch (Exception e) {
                        AppLog.warning(TAG, "Did not find name column, Ok when having a fresh install of db ver 16 instead of upgrade");
                    }
				/* no break */
                case 17: //update from DB version 17 to version 18
                    AppLog.info(TAG, "Updating from db version 17 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 18: //update from DB version 18 to version 19
                    AppLog.info(TAG, "Updating from db version 18 to version " + newVersion + ", making content changes");
                    // Sets modified to 1 on every existing row of the four tables whose modified
                    // columns were added in structural step 17.
                    database.execSQL("UPDATE workout SET modified=1");
                    database.execSQL("UPDATE plannedexercise SET modified=1");
                    database.execSQL("UPDATE exercise SET modified=1");
                    database.execSQL("UPDATE series SET modified=1");
				/* no break */
                case 19: //update from DB version 19 to version 20
                    AppLog.info(TAG, "Updating from db version 19 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 20: //update from DB version 20 to version 21
                    AppLog.info(TAG, "Updating from db version 20 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 21: //update from DB version 21 to version 22
                    AppLog.info(TAG, "Updating from db version 21 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 22: //update from DB version 22 to version 23
                    AppLog.info(TAG, "Updating from db version 22 to version " + newVersion + ", making content changes");
                    // Same flagging for the schedule and user columns added in structural step 22.
                    database.execSQL("UPDATE schedule SET modified=1");
                    database.execSQL("UPDATE user SET modified=1");
				/* no break */
                case 23: //update from DB version 23 to version 24
                    AppLog.info(TAG, "Updating from db version 23 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 24://update from DB version 24 to version 25
                    AppLog.info(TAG, "Updating from db version 24 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 25://update from DB version 25 to version 26
                    AppLog.info(TAG, "Updating from db version 25 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 26://update from DB version 26 to version 27
                    AppLog.info(TAG, "Updating from db version 26 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 27://update from DB version 27 to version 28
                    AppLog.info(TAG, "Updating from db version 27 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 28://update from DB version 28 to version 29
                    AppLog.info(TAG, "Updating from db version 28 to version " + newVersion + ", no content changes needed");
				/* no break */
                case 29://update from DB version 29 to version 30
                    AppLog.info(TAG, "Updating from db version 29 to version " + newVersion + ", no content changes needed");
				/* no break */

                case 30://update from DB version 30 to version 31
                    AppLog.info(TAG, "Updating from db version 30 to version " + newVersion + ", making content changes");
                    // Data part of the version-30 step, paired with Upgrade30.create in the first
                    // pass.
                    new Upgrade30().upgrade(database, connectionSource);
				/* no break */
                case 31://update from DB version 31 to version 32
                    AppLog.info(TAG, "Updating from db version 31 to version " + newVersion + ", making content changes");
                    // Continues into cases 32 and 33 like every other case, so a file at 31 also
                    // runs the audio-feedback data step.
                    new UpgradeUserAccount().upgrade(database, connectionSource);

                case 32: //update from DB version 32 to version 33
                case 33: //update from DB version 33 to version 34
                    AppLog.info(TAG, "Updating from db version 32 to version " + newVersion + ", making content changes");
                    // Runs once for a stored version of 32 or 33, as the last content step.
                    new UpgradeAudioFeedback().upgrade(database, connectionSource);

            }

        } catch (SQLException ex) {
            // Catches ORMLite's checked SQLException from either pass, reports it and rethrows it
            // unchecked. Failures from execSQL throw Android's unchecked SQLException and pass
            // through without this report.
            ErrorReporter.report(ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Keys the DAO by its own entity class. This is the only way getById and getByEntity learn
     * about a class.
     */
    public void registerCache(BaseDao dao) {
        objectCaches.put(dao.getEntityClass(), dao);
    }

    /**
     * Logs only when the flag is switched on. The flag is static and in memory only, so it is lost
     * when the process ends.
     */
    public void setExerciseCatalogUpdateNeeded(boolean needed) {
        if (needed) AppLog.info(TAG, "Update of Exercise Catalog needed!");
        exerciseCatalogUpdateNeeded = needed;
    }

    /**
     * Unchecked lookup that returns null for a class that has never been registered.
     */
    public <T extends BaseEntity> BaseDao<T> getCache(Class<T> clazz) {
        return objectCaches.get(clazz);
    }

    /**
     * An id of 0 means "no reference" and returns null without any lookup. Any other id needs a
     * registered DAO for clazz, otherwise the null map value is dereferenced.
     */
    @Override
    public <T> T getById(long id, Class<T> clazz) {
        if (id == 0) return null;
        return (T) objectCaches.get(clazz).findById(id);
    }

    @Override
    public <T> T getByEntity(PlatformEntity e, Class<T> clazz) {
        // The cast runs before the empty check, so clazz must be registered with a client-server
        // DAO even when both ids turn out to be 0.
        BaseClientServerDao dao = (BaseClientServerDao) objectCaches.get(clazz);
        long id = e.getId();
        long platformId = e.getPlatformID();
        // Prefers the platform id and falls back to the local id. With id 5 and platformId 0, it
        // returns findById(5). With id 5 and platformId 17 not found, it also returns findById(5).
        // With id 0 and platformId 17 not found, it returns null.
        if (id == 0 && platformId == 0) return null;

        T t = null;
        if (platformId != 0)
            t = (T) dao.getByPlatformId(platformId);

        // The local id is used only when there is no platform id, or when the platform lookup
        // found nothing.
        if (id != 0 && (platformId == 0 || t == null))
            t = (T) dao.findById(id);

        return t;
    }

}
