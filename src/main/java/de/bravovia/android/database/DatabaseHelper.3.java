package de.bravovia.android.database;

import android.annotation.SuppressLint;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import de.bravovia.analytics.AppConfig;
import de.bravovia.analytics.ErrorReporter;
import de.bravovia.analytics.EventAction;
import de.bravovia.android.backend.AppPreferences;
import de.bravovia.android.backend.DatabaseAccess;
import de.bravovia.android.backend.AppLogger;
import de.bravovia.enums.StandardWorkoutType;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes server and catalog JSON into the local ORMLite database. Every import matches rows by the
 * server's platformID.
 */
@SuppressLint("DefaultLocale")
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements
		DatabaseAccess {

	/**
	 * Imports catalog tables in a fixed order, with the progress callback run after each one. A
	 * null result does nothing and reports nothing. The looper may be null. The cache is cleared
	 * only after every table step has finished without an exception.
	 */
	public void insertExerciseCatalogDataFromJSONToDatabase(final JSONObject result, Runnable loadingIndicatorLooper) throws Exception {
		boolean dataChanged = false;
		if (result != null) {
			try {
				JSONObject object = result.getJSONObject("result");
				long startTime = System.currentTimeMillis();
				// |= does not short-circuit, so every catalog table is processed even after a
				// change is found.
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

				AppPreferences.clearCatalogCache();
				if (loadingIndicatorLooper != null) {
					loadingIndicatorLooper.run();
				}
				// An earlier pending update stays pending even when this import changed nothing.
				AppPreferences.setCatalogUpdateNeeded(AppPreferences.isCatalogUpdateNeeded() || dataChanged);
				AppLogger.info(
						"DatabaseHelper",
						"All data written, took "
								+ ((System.currentTimeMillis() - startTime) / 1000d)
								+ "secs");
			} catch (Exception e) {
				// The error is reported, then rethrown so the caller still sees the failure.
				ErrorReporter.report(EventAction.SYNCHRONIZATION,
						AppConfig.ERROR_CATALOG_UPDATE);
				throw e;
			}
		}
	}

	public boolean insertServerUpdates(final JSONObject result,
			Runnable loadingIndicatorLooper) throws Exception {
		boolean success = true;
		if (result != null) {
			// begin transaction
			beginTransaction();
			try {
				// Cleared at the start of a server sync. The catalog import below can only raise
				// this flag, never lower it.
				setCatalogUpdateNeeded(false);
				writtenWorkouts = new TreeSet<Workout>();
				writtenPlannedExercises = new TreeSet<PlannedExercise>();
				writtenExercises = new TreeSet<Exercise>();
				writtenSets = new TreeSet<Set>();
				// write goals to db
				loadingIndicatorLooper.run();
				// &= does not short-circuit, so every step still runs after an earlier one returns
				// false. The transaction is marked successful only when all steps return true.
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
				// Without this mark, endTransaction at the end does not commit the writes made
				// above.
				if (success) {
					setTransactionSuccessful();
				}
			} catch (Exception cause) {
				throw cause;
			} finally {
				endTransaction();
			}
		}
		// A null result writes nothing and still reports success.
		return success;
	}

	/**
	 * Upserts standard workouts and their planned exercises, exercises and sets, all in one write
	 * transaction, matching rows by platformID. Only workouts are soft-deleted when missing from
	 * the input. The other types always log deleted: 0. A missing array or "id" key throws, and
	 * the whole transaction is rolled back.
	 */
	public boolean insertStandardWorkouts(final JSONObject result)
			throws Exception {
		// Reset on every call, so these sets only ever describe rows written in the current run.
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
					// Fetched before any write, so the list holds only standard workouts that
					// existed before this sync.
					List<Workout> allStandardWorkouts = workoutDao
							.queryForEq("standardType",
									StandardWorkoutType.STANDARD);
					int updatedCount = 0;
					int insertedCount = 0;
					JSONArray jobsArray = result.getJSONArray("workout");
					final int jobLength = jobsArray.length();
					for (int i = 0; i < jobLength; i++) {
						// An array element that is not a JSON object throws ClassCastException and
						// aborts the whole transaction.
						JSONObject object = (JSONObject) jobsArray.get(i);
						long platformID = object.getLong("id");
						List<Workout> list = workoutDao.queryForEq(
								"platformID", platformID);
						// If several rows share one platformID, only the first is updated. The
						// others stay as they are.
						if (list.size() > 0) {
							if (list.size() > 1) {
								AppLogger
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
					// ArrayList.removeAll checks membership through TreeSet.contains, so a match
					// depends on Workout.compareTo, not equals. Standard workouts fetched before
					// the loop and not written in this run are soft-deleted by setting their
					// visibility to DELETED. Rows inserted during the loop were never in the
					// fetched list, so they are not affected.
					allStandardWorkouts.removeAll(writtenWorkouts);
					final int deletedCount = allStandardWorkouts.size();
					for (Workout workout : allStandardWorkouts) {
						workout.setVisibility(Visibility.DELETED);
						workoutDao.update(workout);
					}
					AppLogger.info("DatabaseHelper",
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
								AppLogger
										.error("DatabaseHelper",
												"Have more than one PlannedExercise for one platformID!");
							}
							PlannedExercise dbObj = list.get(0);
							// The result of fromJSON is what gets stored and tracked, so it must
							// be kept rather than the row read from the database.
							dbObj = dbObj.fromJSON(object);
							plannedExerciseDao.update(dbObj);
							writtenPlannedExercises.add(dbObj);
							updatedCount++;
						} else {
							savePlannedExerciseFromUpdate(object);
							insertedCount++;
						}
					}
					AppLogger.info(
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
								AppLogger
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
					AppLogger.info("DatabaseHelper",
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
								AppLogger.error("DatabaseHelper",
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
					AppLogger.info("DatabaseHelper",
							"Standard Set written, inserted: " + insertedCount
									+ ", updated: " + updatedCount
									+ ", deleted: " + 0);
					return null;
				}
			});
			// Reached only if every batch above finished without throwing.
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger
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
	 * Same upsert-by-platformID scheme as the standard import, with workouts typed NONE, plus
	 * repetitions. Nothing is deleted or hidden here. It returns true or throws.
	 */
	public boolean insertHistoryWorkouts(final JSONObject result)
			throws Exception {
		writtenWorkouts = new TreeSet<Workout>();
		writtenPlannedExercises = new TreeSet<PlannedExercise>();
		writtenExercises = new TreeSet<Exercise>();
		writtenSets = new TreeSet<Set>();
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
								AppLogger
										.error("DatabaseHelper",
												"History: Have more than one Workout for one platformID!");
							}
							Workout dbObj = list.get(0);
							setWorkoutValues(dbObj, StandardWorkoutType.NONE,
									object);
							workoutDao.update(dbObj);
							writtenWorkouts.add(dbObj);
							updatedCount++;
							AppLogger.info("DatabaseHelper",
									"Updated HistoryWorkout");
						} else {
							saveWorkoutFromUpdate(object,
									StandardWorkoutType.NONE);
							AppLogger.info("DatabaseHelper",
									"Inserted HistoryWorkout");
							insertedCount++;
						}
					}
					AppLogger.info("DatabaseHelper",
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
								AppLogger
										.error("DatabaseHelper",
												"History: Have more than one PlannedExercise for one platformID!");
							}
							PlannedExercise dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							plannedExerciseDao.update(dbObj);
							writtenPlannedExercises.add(dbObj);
							updatedCount++;
							AppLogger.info("DatabaseHelper",
									"Updated HistoryWorkout's PlannedExercise");
						} else {
							savePlannedExerciseFromUpdate(object);
							AppLogger.info("DatabaseHelper",
									"Inserted HistoryWorkout's PlannedExercise");
							insertedCount++;
						}
					}
					AppLogger.info("DatabaseHelper",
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
								AppLogger
										.error("DatabaseHelper",
												"History: Have more than one Exercise for one platformID!");
							}
							Exercise dbObj = list.get(0);
							setExerciseValues(dbObj, object);
							exerciseDao.update(dbObj);
							writtenExercises.add(dbObj);
							updatedCount++;
							AppLogger.info("DatabaseHelper",
									"Updated HistoryWorkout's Exercise");
						} else {
							saveExerciseFromUpdate(object);
							AppLogger.info("DatabaseHelper",
									"Inserted HistoryWorkout's Exercise");
							insertedCount++;
						}
					}
					AppLogger.info("DatabaseHelper", "Exercise written, "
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
								AppLogger.error("DatabaseHelper",
										"History: Have more than one Set for one platformID!");
							}
							Set dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							setDao.update(dbObj);
							writtenSets.add(dbObj);
							updatedCount++;
							AppLogger.info("DatabaseHelper",
									"Updated HistoryWorkout's Set");
						} else {
							saveSetFromUpdate(object);
							AppLogger.info("DatabaseHelper",
									"Inserted HistoryWorkout's Set");
							insertedCount++;
						}
					}
					AppLogger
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
								AppLogger
										.error("DatabaseHelper",
												"History: Have more than one Repetition for one platformID!");
							}
							Repetition dbObj = list.get(0);
							dbObj = dbObj.fromJSON(object);
							repetitionDao.update(dbObj);
							writtenReps.add(dbObj);
							updatedCount++;
							AppLogger.info("DatabaseHelper",
									"Updated HistoryWorkout's Repetition");
						} else {
							saveRepFromUpdate(object);
							AppLogger.info("DatabaseHelper",
									"Inserted HistoryWorkout's Repetition");
							insertedCount++;
						}
					}
					AppLogger.info("DatabaseHelper", "Repetition written, "
							+ "inserted: " + insertedCount + ", updated: "
							+ updatedCount);
					return null;
				}
			});

			// recalculate the aggregated data of every written set
			setDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (Set set : writtenSets) {
						// Must run after the repetition batch above, so the aggregates include the
						// repetitions just written. In this method only sets updated in place are
						// added to writtenSets.
						set.calculateSetData();
					}
					return null;
				}
			});
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper",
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
	 * Applies the server's workout changes in the fixed order inserted, updated, deleted. An
	 * insert for a known platform ID is skipped. An update for an unknown ID is inserted instead.
	 * An update or delete matching several rows is only logged. The logged counts are array
	 * lengths, not rows actually changed.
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
						if (list.size() > 0) {
							AppLogger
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
						if (list.size() == 1) {
							workoutDao.update(setWorkoutValues(list.get(0),
									StandardWorkoutType.NONE, object));
						} else if (list.size() == 0) {
							saveWorkoutFromUpdate(object,
									StandardWorkoutType.NONE);
							AppLogger
									.debug("DatabaseHelper",
											"Server tries to update workout with platformID: "
													+ id
													+ " "
													+ "which is unknown to local database");
						} else {
							AppLogger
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
						// Entries in "deleted" are bare platform IDs, not objects.
						long id = deleteArray.getLong(i);
						List<Workout> list = workoutDao.queryForEq(
								"platformID", id);
						if (list.size() == 1) {
							Workout workout = list.get(0);
							// A workout the server deleted but that is finished locally is kept
							// and turned back into a local insert. The old logs are looked up by
							// its current platform ID, so this query must run before the ID is
							// reset to 0 below. The new INSERTED log points at the local id with
							// platform ID 0.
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
								AppLogger
										.info("DatabaseHelper",
												"Moved Workout form UPDATED to INSERTED Log, because it was deleted by the server but finished locally");
							} else {
								// Unfinished workouts are removed outright, by local id rather
								// than platform ID.
								workoutDao.deleteById(workout.getId());
							}
						} else if (list.size() == 0) {
							AppLogger
									.debug("DatabaseHelper",
											"Server tries to delete workout with platformID: "
													+ id
													+ " which is "
													+ "unknown to local database");
						} else {
							AppLogger
									.error("DatabaseHelper",
											"Server tries to delete workout with platformID: "
													+ id
													+ " which is found "
													+ list.size()
													+ " times in local db ");
						}
					}
					AppLogger.info("DatabaseHelper", "Workout written, "
							+ "inserted: " + insertLength + ", updated: "
							+ updateLength + ", deleted: " + deleteLength);
					return null;
				}
			});
			getDBWriteInstance().setTransactionSuccessful();
			AppLogger.info("DatabaseHelper",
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
	 * Rows written by the current import, ordered and de-duplicated by compareTo.
	 */
	private TreeSet<Workout> writtenWorkouts;
	private TreeSet<PlannedExercise> writtenPlannedExercises;
	private TreeSet<Exercise> writtenExercises;
	private TreeSet<Set> writtenSets;
	private TreeSet<Repetition> writtenReps;
	private Dao<Workout, Long> workoutDao;
	private Dao<PlannedExercise, Long> plannedExerciseDao;
	private Dao<Exercise, Long> exerciseDao;
	private Dao<Set, Long> setDao;
	private Dao<Repetition, Long> repetitionDao;
	private Dao<WorkoutLog, Long> workoutLogDao;
}
