package de.bravovia.android.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import app.sync.ErrorReporter;
import de.bravovia.android.GlobalState;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.android.backend.AppLogger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseAccess {

	private Dao<BodySegment, Long> bodySegmentDao;
	private Dao<Equipment, Long> equipmentDao;
	private Dao<ExerciseCategory, Long> exerciseCategoryDao;
	private Dao<ExerciseEquipment, Long> exerciseEquipmentDao;
	private Dao<ExerciseMuscle, Long> exerciseMuscleDao;
	private Dao<ExerciseSensorPosition, Long> exerciseSensorPositionDao;
	private Dao<ExerciseSpecification, Long> exerciseSpecificationDao;
	private Dao<Muscle, Long> muscleDao;
	private Dao<SensorPosition, Long> sensorPositionDao;
	private Dao<Set, Long> setDao;
	private Dao<SetLog, Long> setLogDao;
	private Dao<SubBodySegment, Long> subBodySegmentDao;
	private Dao<Workout, Long> workoutDao;
	private Dao<WorkoutLog, Long> workoutLogDao;
	private Dao<Exercise, Long> exerciseDao;
	private Dao<ExerciseLog, Long> exerciseLogDao;
	private Dao<PlannedExercise, Long> plannedExerciseDao;
	private Dao<PlannedExerciseLog, Long> plannedExerciseLogDao;
	private Dao<Repetition, Long> repetitionDao;
	private Dao<RepetitionLog, Long> repetitionLogDao;

	/**
	 * Matches type against the string form of the LogType and returns an empty list when no rows
	 * match.
	 */
	public ArrayList<Long> getExerciseLogIDs(LogType insertedLog) {
		Cursor cursor = null;
		cursor = getReadableDatabase().rawQuery("SELECT exerciseId FROM exerciselog WHERE type = '" + insertedLog + "';", null);
		// Sized to the row count, so the list never grows while it is filled.
		ArrayList<Long> IDs = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext()) {
			IDs.add((long) cursor.getLong(0));
		}
		cursor.close();
		return IDs;

	}

	/**
	 * Any SQLException yields an empty list, so callers cannot tell a failure from having no logs.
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

	public ArrayList<Long> getSetLogIDs(LogType insertedLog) {
		Cursor cursor = null;
		cursor = getReadableDatabase().rawQuery("SELECT setId FROM setlog WHERE type = '" + insertedLog + "';", null);

		ArrayList<Long> IDs = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext()) {
			IDs.add((long) cursor.getLong(0));
		}
		cursor.close();
		return IDs;

	}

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

	public ArrayList<Long> getRepetitionLogIDs(LogType insertedLog) {

		Cursor cursor = null;
		cursor = getReadableDatabase().rawQuery("SELECT repetitionId FROM repetitionlog WHERE type = '" + insertedLog + "';", null);

		ArrayList<Long> IDs = new ArrayList<Long>(cursor.getCount());
		while (cursor.moveToNext()) {
			IDs.add((long) cursor.getLong(0));

		}
		cursor.close();

		return IDs;
	}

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
	 * A null result from the server leaves the set's repetitions unchanged.
	 */
	@Override
	public void serverCalculationFinished(JSONObject json, Set set) {
		if (json != null)
			updateRepetitions(json, set);
	}

	/**
	 * Finds the set's exercise specification and returns its first sensor position, or null when
	 * there is none. If no row matches, a CursorIndexOutOfBoundsException is only logged as a
	 * warning.
	 */
	public SensorPosition getSensorPositionForRepetition(Repetition repetition) {

			try {
				QueryBuilder<Set, Long> sets = setDao.queryBuilder();
				sets.where().idEq(repetition.getSet().getId());
				ExerciseSpecification exercisespec =sets.queryForFirst().getExercise().getExerciseSpecification();
	
				if (exercisespec != null) {
					QueryBuilder<ExerciseSensorPosition, Long> pos = exerciseSensorPositionDao.queryBuilder();
					// Only the foreign id column is loaded, so the returned SensorPosition comes
					// from that id alone.
					pos.selectColumns("sensorPosition_id");
					pos.where().eq("exerciseSpecification_id",exercisespec.getId());
					return pos.queryForFirst().getSensorPosition();
				}
			} catch (CursorIndexOutOfBoundsException e1) {
				AppLogger.warn("DatabaseHelper","Could not find Sensorposition for Repetition, Ok if no exerciseSpecification given");
			}
			catch (Exception e) {
				ErrorReporter.report(e,false);
			}
			return null;
	}

	/**
	 * Stores the server-side id, then deletes the set's pending log entries so the set is not sent
	 * again. Any failure, including a missing row, returns false.
	 */
	public boolean syncSet(Long id, Long platform_id) {
		boolean success;

		try {
			AppLogger.debug("DatabaseHelper", "Set: ID " + id + " and PlatformID " + platform_id);

			Set set = setDao.queryForId(id);
			set.setPlatformID(platform_id);
			setDao.update(set);

			DeleteBuilder<SetLog, Long> deleteSetLog = setLogDao.deleteBuilder();
			deleteSetLog.where().eq("setId", id);
			deleteSetLog.delete();
			success = true;
		} catch (Exception e) {
			AppLogger.debug("DatabaseHelper", "Error with Set: ID " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same steps as syncSet, for a workout and its workout log entries.
	 */
	public boolean syncWorkout(Long id, Long platform_id) {
		boolean success;

		try {
			AppLogger.debug("DatabaseHelper", "Workout: ID " + id + " and PlatformID " + platform_id);
			Workout workout = workoutDao.queryForId(id);
			workout.setPlatformID(platform_id);
			workoutDao.update(workout);

			DeleteBuilder<WorkoutLog, Long> deleteWorkoutLog = workoutLogDao.deleteBuilder();
			deleteWorkoutLog.where().eq("workoutId", id);
			deleteWorkoutLog.delete();
			success = true;
		} catch (Exception e) {
			AppLogger.debug("DatabaseHelper", "Error with Workout: ID " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same steps as syncSet, for a planned exercise and its log entries.
	 */
	public boolean syncPlannedExercise(Long id, Long platform_id) {
		boolean success;

		try {
			AppLogger.debug("DatabaseHelper", "Planned Exercise: ID " + id + " and PlatformID " + platform_id);
			PlannedExercise plannedExercise = plannedExerciseDao.queryForId(id);
			plannedExercise.setPlatformID(platform_id);
			plannedExerciseDao.update(plannedExercise);

			DeleteBuilder<PlannedExerciseLog, Long> deletePlannedExerciseLog = plannedExerciseLogDao.deleteBuilder();
			deletePlannedExerciseLog.where().eq("plannedExerciseId", id);
			deletePlannedExerciseLog.delete();
			success = true;
		} catch (Exception e) {
			AppLogger.debug("DatabaseHelper", "Error with ID Planned Exercise: " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same steps as syncSet, for an exercise and its exercise log entries.
	 */
	public boolean syncExercise(Long id, Long platform_id) {
		boolean success;

		try {
			AppLogger.debug("DatabaseHelper", "Exercise: ID " + id + " and PlatformID " + platform_id);
			Exercise exercise = exerciseDao.queryForId(id);
			exercise.setPlatformID(platform_id);
			exerciseDao.update(exercise);

			DeleteBuilder<ExerciseLog, Long> deleteExerciseLog = exerciseLogDao.deleteBuilder();
			deleteExerciseLog.where().eq("exerciseId", id);
			deleteExerciseLog.delete();
			success = true;
		} catch (Exception e) {
			AppLogger.debug("DatabaseHelper", "Error with ID Exercise: " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Same steps as syncSet, for a repetition and its repetition log entries.
	 */
	public boolean syncRepetition(Long id, Long platform_id) {
		boolean success;

		try {
			AppLogger.debug("DatabaseHelper", "Repetition: ID " + id + " and PlatformID " + platform_id);

			Repetition repetition = repetitionDao.queryForId(id);
			repetition.setPlatformID(platform_id);
			repetitionDao.update(repetition);

			DeleteBuilder<RepetitionLog, Long> deleteRepetitionLog = repetitionLogDao.deleteBuilder();
			deleteRepetitionLog.where().eq("repetitionId", id);
			deleteRepetitionLog.delete();
			success = true;
		} catch (Exception e) {
			AppLogger.debug("DatabaseHelper", "Error with Repetition: ID " + id + " and PlatformID " + platform_id);
			ErrorReporter.report(e,false);
			success = false;
		}

		return success;
	}

	/**
	 * Clears all five log tables in this order. An exception stops at the failing table and leaves
	 * the tables after it untouched.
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
	 * Returns all sensor positions, or an empty list on error.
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
	 * Returns distinct body segments that have at least one productive exercise specification with
	 * id 1 or more, reached through a target muscle.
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
			// Requiring an id of at least 1 leaves out id 0, which the cleanup treats as invalid.
			exerciseSpecBuilder.where().ge("id", 1).and().eq("status", ExerciseSpecificationStatus.PRODUCTIVE);
			exerciseSpecBuilder.prepare();
			bodysegments = (ArrayList<BodySegment>) bodySegmentBuilder.join(subBodySegmentBuilder.join(muscleBuilder.join(exerciseMuscleBuilder.join(exerciseSpecBuilder)))).query();
		} catch (SQLException e) {
			ErrorReporter.report(e,false);
			bodysegments = new ArrayList<BodySegment>();
		}

		return bodysegments;
	}




	/**
	 * Returns distinct body segments that have an exercise placed at the given sensor position.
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
	 * Returns the distinct equipment of exercises that involve the muscle with any muscle type,
	 * not only target muscles.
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
	 * Returns distinct categories, sorted by loc_name, of exercises whose target muscle lies in
	 * this sub body segment. The body segment filter requires getBodySegment() to be non-null.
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
	 * Returns distinct exercise specifications whose target muscle lies in this sub body segment
	 * and its body segment.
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
	
	boolean databaseCleanupRunning;
	public interface DatabaseCleanupListener {
		
		public void onCleanupStarted();
		public void onCleanupFinished();
	}
	ArrayList<DatabaseCleanupListener> databaseCleanupListeners;
	public void registerDatabaseCleanupListener(DatabaseCleanupListener l) {
		if (databaseCleanupListeners == null) {
			databaseCleanupListeners = new ArrayList<DatabaseCleanupListener>();
		}
		// New listeners go to the front, so the most recently registered one is notified first.
		databaseCleanupListeners.add(0,l);
	}
	
	public void unregisterDatabaseCleanupListener(DatabaseCleanupListener l) {
		databaseCleanupListeners.remove(l);
	}

	private void notifyDatabaseCleanupStarted() {
		// The running flag is set before any listener is called, so listeners that query
		// isDatabaseCleanupRunning see true.
		databaseCleanupRunning = true;
		GlobalState.getInstance().setDatabaseCleanupRunning(true);
		for (DatabaseCleanupListener l : databaseCleanupListeners) {
			l.onCleanupStarted();
		}
	}
	private void notifyDatabaseCleanupFinished() {
		databaseCleanupRunning = false;
		AppLogger.info("DatabaseHelper", "Started notifying for cleanup");
		for (DatabaseCleanupListener l : databaseCleanupListeners) {
			l.onCleanupFinished();
		}
		AppLogger.info("DatabaseHelper", "Finished notifying for cleanup");

	}
	
	public boolean isDatabaseCleanupRunning() {
		return databaseCleanupRunning;
	}

	public void cleanupDatabase() {
		// onPreExecute and onPostExecute run on the main thread, so cleanup listeners are always
		// called there, while the deletions run in doInBackground.
		final AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				AppLogger.debug("CLEANUP", "Started cleanup");
				notifyDatabaseCleanupStarted();
			}

		
			@Override
			protected Integer doInBackground(Void... params) {
				int r = 0;
				long time_s = System.currentTimeMillis();
				try {
					cleanupWorkoutsWithVisibilityDeleted();
					// Drop UPDATED logs of repetitions that also have an INSERTED log
					int duplicateLogs = repetitionLogDao
							.executeRaw("DELETE FROM repetitionlog WHERE id IN( SELECT t1.id FROM repetitionlog as t1 INNER JOIN repetitionlog as t2 ON t1.repetitionId=t2.repetitionId and t1.type='UPDATED' and t2.type='INSERTED')");

					
					// Any removed duplicate is reported as an error, even though cleanup carries
					// on.
					if (duplicateLogs != 0) {
						AppLogger.error("DatabaseHelper",
								"Had to remove " + duplicateLogs + " reps because duplicate UPDATE while having INSERT");
						ErrorReporter.report(new Exception("Removed Updated repetition logs, because insert exists: "+duplicateLogs),false);

					}

					// Rows with id 0 are removed from each entity table, parents before children.
					// r adds up the deleted rows; for example, 1 workout and 2 sets give r = 3
					// before validation.
					DeleteBuilder<Workout, Long> workouts = workoutDao.deleteBuilder();
					workouts.where().idEq(0L);
					r = workouts.delete();
					AppLogger.debug("CLEANUP", "Delete count after deleted workouts: " + r);
					r += plannedExerciseDao.executeRaw("DELETE FROM plannedExercise WHERE id = 0");
					AppLogger.debug("CLEANUP", "Delete count after deleted planned exercises: " + r);
					r += exerciseDao.executeRaw("DELETE FROM exercise WHERE id = 0");
					AppLogger.debug("CLEANUP", "Delete count after deleted exercises: " + r);
					// Sets are stored in the table "series".
					r += setDao.executeRaw("DELETE FROM series WHERE id = 0");
					AppLogger.debug("CLEANUP", "Delete count after deleted sets: " + r);
					r += repetitionDao.executeRaw("DELETE FROM repetition WHERE id = 0");
					AppLogger.debug("CLEANUP", "Delete count after deleted repetition: " + r);

					// Validation goes from workouts down to repetitions, so children whose parent
					// was removed by an earlier step are found in this same pass.
					r += validateWorkouts();
					r += validatePlannedExercises();
					r += validateExercises();
					r += validateSets();
					
					r += validateRepetitions();
				} catch (Exception e) {
					ErrorReporter.report(e,false);
				}

				AppLogger.debug("CLEANUP", "Finished: Removed " + r + " records, took : " + (System.currentTimeMillis() - time_s) / 1000 + " sek.");

				// The removed count is only logged; onPostExecute does not use the result.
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
	
	private int validateRepetitions() throws Exception{
		long time_s = System.currentTimeMillis();
		final QueryBuilder<Repetition, Long> builder = repetitionDao.queryBuilder();
		builder.where().eq("modified", true);
		CloseableIterator<Repetition> iterator;
		int count = 0;
		int deleted = 0;

		// Ids are only collected here and deleted after the iterator is closed, so no rows are
		// removed from the table while its query cursor is still open.
		LinkedList<Long> deleteIds = new LinkedList<Long>();
		iterator = repetitionDao.iterator(builder.prepare());
		try {
			while (iterator.hasNext()) {
				count++;
				final Repetition rep = iterator.next();
				// A repetition is orphaned if its set is missing or invalid
				boolean to_delete = false;
				// A repetition counts as orphaned when it has no set, its set has id 0 (the same
				// rows the cleanup deletes outright), or its set id no longer exists in the set
				// table.
				to_delete |= rep.getSet() == null || rep.getSet().getId() == 0
						|| !setDao.idExists(rep.getSet().getId());
				if (to_delete) {
					AppLogger.warn("CLEANUP", "Deleting repetition with ID " + rep.getId()
							+ " and platformID " + rep.getPlatformID());
					deleteIds.add(rep.getId());
					deleted++;
				} else {
					// Valid repetitions get their modified flag cleared, so later cleanups only
					// scan repetitions changed since this run.
					rep.setModified(false);
					repetitionDao.update(rep);
				}
			}
		} catch (IllegalStateException e) {
			AppLogger.error("DatabaseHelper", "Error while validating Reps at " + deleted);
			ErrorReporter.report(e,false);
		}finally{
			iterator.close();
		}
		for (Long id : deleteIds) {
			deleteRepetition(id);
		}
		AppLogger.error("CLEANUP", "Checked " + count + " Reps, deleted: " + deleted + " took "
				+ (float) (System.currentTimeMillis() - time_s) / 1000 + " s");
		// Deleting repetitions runs validateSets once more, and its count is added to the returned
		// total.
		if (deleted > 0) {
			return deleted + validateSets();
		}
		return deleted;
	}

}
